/*
 * Holds one cookie's name, value and attributes in a Serializable form for the login database. The
 * name is fixed by the constructor and has no setter, while the value can be replaced later. The
 * comment, expiry date, domain and path stay null, and secure stays false, until their setters are
 * called, so a record built from only a name and value has no attributes.
 */
package app.core;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable copy of one session cookie, as kept in the login database.
 */
public class CookieRecord implements Serializable {

    private String name;
    private String value;
    private String comment;
    private Date expiryDate;
    private String domain;
    private String path;
    private boolean secure;

    public CookieRecord(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }
}
