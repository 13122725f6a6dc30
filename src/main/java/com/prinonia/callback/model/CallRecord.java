/*
 * Holds one call entry as it is read from or written to the callback table: phone, name, photo
 * URI, an integer type, the raw call time and a display form of that time. callTime is decimal
 * epoch milliseconds and is also the key that deleteRecord matches on; formattedTime is filled in
 * only when records are read back.
 */
package com.prinonia.callback.model;

public class CallRecord implements Cloneable {
    private String userPhone;
    private String userName;
    private String photoUri;
    private int type;
    private String callTime;
    private String formattedTime;

    public String getCallTime() {
        return callTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public String getFormattedTime() {
        return formattedTime;
    }

    public void setFormattedTime(String formattedTime) {
        this.formattedTime = formattedTime;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getType() {
        return type;
    }
}
