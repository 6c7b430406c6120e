/*
 * Holds the fields of one payment order: mostly strings, plus one int channel, each with a getter
 * and a setter that do no validation or conversion. There is no constructor, so every String field
 * starts as null and sdkChannel starts at 0 until a setter runs. InitParams, by contrast, defaults
 * its channel to 1 and checks the range. toString prints 21 of the 29 fields as quoted labels
 * followed by raw values, and the other eight are never shown in that text.
 */
package com.huawei.cloudplus.pay.help;

public class PayEntity {
  private String serverServiceName;
  private String deviceType;
  /**
   * Unlike InitParams.setSdkChannel, setSdkChannel here accepts any int, so values outside 0 to 3,
   * including negatives, are stored as given. An object that was never set reads 0 here, not the 1
   * that InitParams starts with.
   */
  private int sdkChannel;
  private String returnUrl;
  private String serviceCatalog;
  private String urlver;
  /**
   * Kept as plain text; nothing in this class parses or formats it, so its format is whatever the
   * caller supplied.
   */
  private String time;
  private String userName;
  private String userID;
  /**
   * Held apart from developSignContent; this class neither computes nor compares the two, so any
   * link between them has to be kept by the caller.
   */
  private String developUserSign;
  private String applicationID;
  private String partnerIDs;
  private String channel;
  private String payType;
  private String orderNo;
  private String tradeNo;
  /**
   * Text, as in InitParams, so 10.00 and 10 are kept exactly as set. No numeric check, rounding or
   * currency handling happens here.
   */
  private String amount;
  private String account;
  private String deviceID;
  private String pkgName;
  private String product;
  private String productDesc;
  private String remark;
  private String serialNo;
  /**
   * This content and the signature in the next field are separate strings; nothing here builds one
   * from the other or checks that they match.
   */
  private String yeeOrAliPaySignContent;
  private String yeeOrAliPaySign;
  private String developSignContent;
  /**
   * Spelled requestID here, while InitParams spells it requestId; the accessors in each class
   * follow that class's spelling, so copying between the two means using the different getter and
   * setter names.
   */
  private String requestID;
  /**
   * Like every other String field, it stays null until setAccountId is called; toString then
   * prints it as the text null.
   */
  private String accountId;

  public String getServerServiceName() {
    return this.serverServiceName;
  }

  public void setServerServiceName(String serverServiceName) {
    this.serverServiceName = serverServiceName;
  }

  public String getDeviceType() {
    return this.deviceType;
  }

  public void setDeviceType(String deviceType) {
    this.deviceType = deviceType;
  }

  public int getSdkChannel() {
    return this.sdkChannel;
  }

  public void setSdkChannel(int sdkChannel) {
    this.sdkChannel = sdkChannel;
  }

  public String getReturnUrl() {
    return this.returnUrl;
  }

  public void setReturnUrl(String returnUrl) {
    this.returnUrl = returnUrl;
  }

  public String getServiceCatalog() {
    return this.serviceCatalog;
  }

  public void setServiceCatalog(String serviceCatalog) {
    this.serviceCatalog = serviceCatalog;
  }

  public String getUrlver() {
    return this.urlver;
  }

  public void setUrlver(String urlver) {
    this.urlver = urlver;
  }
  
  public String getTime() {
    return this.time;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public String getDevelopUserSign() {
    return this.developUserSign;
  }

  public void setDevelopUserSign(String developUserSign) {
    this.developUserSign = developUserSign;
  }

  public String getUserName() {
    return this.userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getUserID() {
    return this.userID;
  }

  public void setUserID(String userID) {
    this.userID = userID;
  }

  public String getApplicationID() {
    return this.applicationID;
  }

  public void setApplicationID(String applicationID) {
    this.applicationID = applicationID;
  }

  public String getPartnerIDs() {
    return this.partnerIDs;
  }

  public void setPartnerIDs(String partnerIDs) {
    this.partnerIDs = partnerIDs;
  }

  public String getChannel() {
    return this.channel;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  public String getPayType() {
    return this.payType;
  }

  public void setPayType(String payType) {
    this.payType = payType;
  }

  public String getOrderNo() {
    return this.orderNo;
  }

  public void setOrderNo(String orderNo) {
    this.orderNo = orderNo;
  }

  public String getTradeNo() {
    return this.tradeNo;
  }

  public void setTradeNo(String tradeNo) {
    this.tradeNo = tradeNo;
  }

  public String getAmount() {
    return this.amount;
  }

  public void setAmount(String amount) {
    this.amount = amount;
  }

  public String getAccount() {
    return this.account;
  }

  public void setAccount(String account) {
    this.account = account;
  }

  public String getDeviceID() {
    return this.deviceID;
  }

  public void setDeviceID(String deviceID) {
    this.deviceID = deviceID;
  }

  public String getPkgName() {
    return this.pkgName;
  }

  public void setPkgName(String pkgName) {
    this.pkgName = pkgName;
  }

  public String getProduct() {
    return this.product;
  }

  public void setProduct(String product) {
    this.product = product;
  }

  public String getProductDesc() {
    return this.productDesc;
  }

  public void setProductDesc(String productDesc) {
    this.productDesc = productDesc;
  }

  public String getRemark() {
    return this.remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public String getSerialNo() {
    return this.serialNo;
  }

  public void setSerialNo(String serialNo) {
    this.serialNo = serialNo;
  }

  public String getYeeOrAliPaySignContent() {
    return this.yeeOrAliPaySignContent;
  }

  public void setYeeOrAliPaySignContent(String yeeOrAliPaySignContent) {
    this.yeeOrAliPaySignContent = yeeOrAliPaySignContent;
  }

  public String getYeeOrAliPaySign() {
    return this.yeeOrAliPaySign;
  }

  public void setYeeOrAliPaySign(String yeeOrAliPaySign) {
    this.yeeOrAliPaySign = yeeOrAliPaySign;
  }

  public String getDevelopSignContent() {
    return this.developSignContent;
  }

  public void setDevelopSignContent(String developSignContent) {
    this.developSignContent = developSignContent;
  }

  public String getRequestID() {
    return this.requestID;
  }

  public void setRequestID(String requestID) {
    this.requestID = requestID;
  }
  
  public String getAccountId() {
    return this.accountId;
  }

  public void setAccountId(String accountId) {
    this.accountId = accountId;
  }

  @Override
  public String toString() {
    // Each entry is a label wrapped in escaped quote marks, some with stray spaces inside, then a
    // colon and the value without quotes. Entries are joined by " , ", so the result is readable
    // text but not strict JSON.
    StringBuffer sb = new StringBuffer();
    // For userName A and an unset userID, the output starts " userName " :A , " userID " :null.
    // serverServiceName, deviceType, sdkChannel, returnUrl, serviceCatalog, urlver, time and
    // developUserSign are never appended.
    sb.append("\" userName \" :").append(this.userName)
        .append(" , \" userID \" :").append(this.userID)
        .append(" , \" applicationID \" :").append(this.applicationID)
        .append(" , \"partnerIDs \" :").append(this.partnerIDs)
        .append(" , \" channel \" :").append(this.channel)
        .append(" , \"payType \" :").append(this.payType)
        .append(" , \" orderNo \" :").append(this.orderNo)
        .append(" , \" tradeNo \" :").append(this.tradeNo)
        .append(" , \"amount \" :").append(this.amount)
        .append(" , \"account \" :").append(this.account)
        .append(" , \"deviceID \" :").append(this.deviceID)
        .append(" , \"pkgName \" :").append(this.pkgName)
        .append(" , \" product\" :").append(this.product)
        .append(" , \"productDesc \" :").append(this.productDesc)
        .append(" , \"remark \" :").append(this.remark)
        .append(" , \" serialNo\" :").append(this.serialNo)
        .append(" , \" yeeOrAliPaySignContent \" :").append(this.yeeOrAliPaySignContent)
        .append(" , \"yeeOrAliPaySign \" :").append(this.yeeOrAliPaySign)
        .append(" , \"developSignContent \" :").append(this.developSignContent)
        .append(" , \"requestID \" :").append(this.requestID)
        .append(" , \"accountId \" :").append(this.accountId);

    return sb.toString();
  }
}
