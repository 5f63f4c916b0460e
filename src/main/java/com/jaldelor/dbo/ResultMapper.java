/*
 * Abstract Spring RowMapper base that is also Serializable; subclasses supply mapRow.
 */
package com.jaldelor.dbo;

import java.io.Serializable;

import org.springframework.jdbc.core.RowMapper;

public abstract class ResultMapper implements RowMapper, Serializable
{
	public ResultMapper()
	{
	}

}
