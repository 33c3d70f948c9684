// Stand-in for the GeTui push SDK (not served here): only the members this app calls.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
