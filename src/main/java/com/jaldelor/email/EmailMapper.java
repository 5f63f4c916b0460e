package com.jaldelor.email;

/**
 * For each project, extend this class and code the mapping to the database.
 *
 */
public abstract class EmailMapper {
	
	/**
	 * Build one record per message; EmailWorker then sets its message and uid on the result.
	 */
	public abstract FieldMntEmail maprow(EmailMessage email);
}
