// Stand-in for the vivo push SDK (not served here): only the members this app calls.
package com.vivo.push.model;

public class UnvarnishedMessage {
    private String message;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
