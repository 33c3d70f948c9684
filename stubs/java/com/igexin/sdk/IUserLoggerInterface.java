// Stand-in for the GeTui push SDK (not served here): only the members this app calls.
package com.igexin.sdk;

public interface IUserLoggerInterface {
    void log(String s);
}
