/*
 * Bmob data object holding a complaint's post reference, reason text and complaining user; it has
 * setters only, so these fields are written here but never read.
 */
package com.fennevik.app.bean;

import cn.bmob.v3.BmobObject;

public class Complaint extends BmobObject {
    private String postobj;
    private String reason;
    private String complaintuser;

    public void setPostobj(String postobj) {
        this.postobj = postobj;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setComplaintuser(String complaintuser) {
        this.complaintuser = complaintuser;
    }
}
