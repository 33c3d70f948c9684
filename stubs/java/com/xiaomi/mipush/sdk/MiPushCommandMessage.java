// Stand-in for the Xiaomi MiPush SDK (not served here): only the members this app calls.
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
    private String category;
    private String reason;
    private String command;
    private String[] autoMarkPkgs;
    private long resultCode;
    private List<String> commandArguments;

    public String getCommand() { return command; }
    public void setCommand(String command) { this.command = command; }

    /**
     * Always 0 in this stub, because resultCode has no setter; the SDK's ErrorCode.SUCCESS is also
     * 0, so every command reads as succeeded.
     */
    public long getResultCode() { return resultCode; }

    public List<String> getCommandArguments() { return commandArguments; }
    public void setCommandArguments(List<String> commandArguments) { this.commandArguments = commandArguments; }

    public String getCategory() { return category; }
    public String getReason() { return reason; }
    public String[] getAutoMarkPkgs() { return autoMarkPkgs; }
}
