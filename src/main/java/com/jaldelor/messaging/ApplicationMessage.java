package com.jaldelor.messaging;

import java.io.Serializable;

/**
 * Plain carrier for the settings of one outgoing message. It is Serializable, so the names and
 * types of its non-transient fields make up its serialized form. Renaming or retyping a field
 * breaks reading instances that were serialized with the other shape.
 */
public class ApplicationMessage implements Serializable {

	/**
	 * String fields start as "" rather than null, so readers can call equals or length without a
	 * null check. The setters store whatever they are given, including null, so this holds only
	 * until a setter is called.
	 */
	public String sender = "";
	public String application = "";
	public String extension = "";
	public String distributionApp = "";
	public String distributionGroup = "";
	public String distributionParmMaps = "";
	public String extraRecipients = "";
	/**
	 * The int fields here and below act as codes or flags. Each is 0 unless a setter is called.
	 */
	public int messageFormat = 0;
	public String originalFilename = "";

	public String appType = "";
	public String extraParms = "";
	public String extraDistParms = "";
	/**
	 * This is the only field with a non-empty default. A message whose finalFilename is never set
	 * is written under this name.
	 */
	public String finalFilename = "mrc_file.txt";
	/**
	 * Stays empty until setRandomFilename is called; nothing in this class fills it.
	 */
	public String randomFilename = "";

	public String queueType = "";
	public int isAttachment = 0;
	public String subject = "";
	/**
	 * Kept apart from subject, so setting one never changes the other.
	 */
	public String newSubject = "";

	/**
	 * Separate from emailBody; each has its own getter and setter, and neither is copied into the
	 * other here.
	 */
	public String message = "";
	
	public String lang = "";
	
	public String fileExtension = "";

	public int perEmail = 0;

	public int useEventKeyParms = 0;
	public int mapKeysToDistList = 0;
	public int outfmt = 0;
	
	public int messageSource = 0;
	
	public String queue = "";
	
	public int eventid = 0;
	public String addressField = "";
	public String addressFieldCC = "";
	
	public String attachmtDocs = "";
	
	public String filterDistFieldMap = "";
	public String filterTargetFieldMap = "";

	/**
	 * Each recipient list is a single string. This class does no splitting or checking of
	 * addresses.
	 */
	public String toList = "";
	public String ccList = "";
	public String bccList = "";
	
	public int isGroupedMessage = 0;
	
	public String emailBody = "";
	
	public String taskid = "";
	public String lib = "";

	/**
	 * These two are package-private, unlike the public fields above. Code outside this package
	 * reaches them only through their getters and setters.
	 */
	int testmode = 0;
	String testemail = "";
	
	/**
	 * @return the sender
	 */
	public String getSender() {
		return sender;
	}

	/**
	 * @param sender
	 *            the sender to set
	 */
	public void setSender(String sender) {
		this.sender = sender;
	}

	/**
	 * @return the distributionApp
	 */
	public String getDistributionApp() {
		return distributionApp;
	}

	/**
	 * @param distributionApp
	 *            the distributionApp to set
	 */
	public void setDistributionApp(String distributionApp) {
		this.distributionApp = distributionApp;
	}

	/**
	 * @return the distributionGroup
	 */
	public String getDistributionGroup() {
		return distributionGroup;
	}

	/**
	 * @param distributionGroup
	 *            the distributionGroup to set
	 */
	public void setDistributionGroup(String distributionGroup) {
		this.distributionGroup = distributionGroup;
	}

	/**
	 * @return the extraRecipients
	 */
	public String getExtraRecipients() {
		return extraRecipients;
	}

	/**
	 * @param extraRecipients
	 *            the extraRecipients to set
	 */
	public void setExtraRecipients(String extraRecipients) {
		this.extraRecipients = extraRecipients;
	}

	/**
	 * @return the messageFormat
	 */
	public int getMessageFormat() {
		return messageFormat;
	}

	/**
	 * @param messageFormat
	 *            the messageFormat to set
	 */
	public void setMessageFormat(int messageFormat) {
		this.messageFormat = messageFormat;
	}

	/**
	 * @return the originalFilename
	 */
	public String getOriginalFilename() {
		return originalFilename;
	}

	/**
	 * @param originalFilename
	 *            the originalFilename to set
	 */
	public void setOriginalFilename(String originalFilename) {
		this.originalFilename = originalFilename;
	}

	/**
	 * @return the finalFilename
	 */
	public String getFinalFilename() {
		return finalFilename;
	}

	/**
	 * @param finalFilename
	 *            the finalFilename to set
	 */
	public void setFinalFilename(String finalFilename) {
		this.finalFilename = finalFilename;
	}

	/**
	 * @return the queueType
	 */
	public String getQueueType() {
		return queueType;
	}

	/**
	 * @param queueType
	 *            the queueType to set
	 */
	public void setQueueType(String queueType) {
		this.queueType = queueType;
	}

	/**
	 * @return the isAttachment
	 */
	public int getIsAttachment() {
		return isAttachment;
	}

	/**
	 * @param isAttachment
	 *            the isAttachment to set
	 */
	public void setIsAttachment(int isAttachment) {
		this.isAttachment = isAttachment;
	}

	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @param subject
	 *            the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the fileExtension
	 */
	public String getFileExtension() {
		return fileExtension;
	}

	/**
	 * @param fileExtension
	 *            the fileExtension to set
	 */
	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getExtraParms() {
		return extraParms;
	}

	public void setExtraParms(String extraParms) {
		this.extraParms = extraParms;
	}

	public int getPerEmail() {
		return perEmail;
	}

	public void setPerEmail(int perEmail) {
		this.perEmail = perEmail;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getDistributionParmMaps() {
		return distributionParmMaps;
	}

	/**
	 * Stores into distributionParmMaps despite the shorter parameter name.
	 */
	public void setDistributionParmMaps(String parmMaps) {
		this.distributionParmMaps = parmMaps;
	}

	public int getUseEventKeyParms() {
		return useEventKeyParms;
	}

	public void setUseEventKeyParms(int useEventKeyParms) {
		this.useEventKeyParms = useEventKeyParms;
	}

	public int getOutfmt() {
		return outfmt;
	}

	public void setOutfmt(int outfmt) {
		this.outfmt = outfmt;
	}

	public int getMessageSource() {
		return messageSource;
	}

	public void setMessageSource(int messageSource) {
		this.messageSource = messageSource;
	}

	public String getQueue() {
		return queue;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}

	public int getMapKeysToDistList() {
		return mapKeysToDistList;
	}

	public void setMapKeysToDistList(int mapKeysToDistList) {
		this.mapKeysToDistList = mapKeysToDistList;
	}

	public String getExtraDistParms() {
		return extraDistParms;
	}

	public void setExtraDistParms(String extraDistParms) {
		this.extraDistParms = extraDistParms;
	}

	public int getEventid() {
		return eventid;
	}

	public void setEventid(int eventid) {
		this.eventid = eventid;
	}

	public String getAddressField() {
		return addressField;
	}

	public void setAddressField(String addressField) {
		this.addressField = addressField;
	}

	public String getAttachmtDocs() {
		return attachmtDocs;
	}

	public void setAttachmtDocs(String attachmtDocs) {
		this.attachmtDocs = attachmtDocs;
	}

	public String getFilterDistFieldMap() {
		return filterDistFieldMap;
	}

	public void setFilterDistFieldMap(String filterDistFieldMap) {
		this.filterDistFieldMap = filterDistFieldMap;
	}

	public String getFilterTargetFieldMap() {
		return filterTargetFieldMap;
	}

	public void setFilterTargetFieldMap(String filterTargetFieldMap) {
		this.filterTargetFieldMap = filterTargetFieldMap;
	}

	/**
	 * @return the toList
	 */
	public String getToList() {
		return toList;
	}

	/**
	 * @param toList
	 *            the toList to set
	 */
	public void setToList(String toList) {
		this.toList = toList;
	}

	public int getIsGroupedMessage() {
		return isGroupedMessage;
	}

	public void setIsGroupedMessage(int isGroupedMessage) {
		this.isGroupedMessage = isGroupedMessage;
	}

	/**
	 * @return the emailBody
	 */
	public String getEmailBody() {
		return emailBody;
	}

	/**
	 * @param emailBody the emailBody to set
	 */
	public void setEmailBody(String emailBody) {
		this.emailBody = emailBody;
	}

	/**
	 * @return the randomFilename
	 */
	public String getRandomFilename() {
		return randomFilename;
	}

	/**
	 * @param randomFilename the randomFilename to set
	 */
	public void setRandomFilename(String randomFilename) {
		this.randomFilename = randomFilename;
	}

	/**
	 * @return the newSubject
	 */
	public String getNewSubject() {
		return newSubject;
	}

	/**
	 * @param newSubject the newSubject to set
	 */
	public void setNewSubject(String newSubject) {
		this.newSubject = newSubject;
	}

	public int getTestmode() {
		return testmode;
	}

	public void setTestmode(int testmode) {
		this.testmode = testmode;
	}

	public String getTestemail() {
		return testemail;
	}

	public void setTestemail(String testemail) {
		this.testemail = testemail;
	}

	/**
	 * @return the addressFieldCC
	 */
	public String getAddressFieldCC() {
		return addressFieldCC;
	}

	/**
	 * @param addressFieldCC the addressFieldCC to set
	 */
	public void setAddressFieldCC(String addressFieldCC) {
		this.addressFieldCC = addressFieldCC;
	}

	/**
	 * @return the ccList
	 */
	public String getCcList() {
		return ccList;
	}

	/**
	 * @param ccList the ccList to set
	 */
	public void setCcList(String ccList) {
		this.ccList = ccList;
	}

	/**
	 * @return the bccList
	 */
	public String getBccList() {
		return bccList;
	}

	/**
	 * @param bccList the bccList to set
	 */
	public void setBccList(String bccList) {
		this.bccList = bccList;
	}

	/**
	 * @return the taskid
	 */
	public String getTaskid() {
		return taskid;
	}

	/**
	 * @param taskid the taskid to set
	 */
	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	/**
	 * @return the lang
	 */
	public String getLang() {
		return lang;
	}

	/**
	 * @param lang the lang to set
	 */
	public void setLang(String lang) {
		this.lang = lang;
	}

	/**
	 * @return the lib
	 */
	public String getLib() {
		return lib;
	}

	/**
	 * @param lib the lib to set
	 */
	public void setLib(String lib) {
		this.lib = lib;
	}

	
}
