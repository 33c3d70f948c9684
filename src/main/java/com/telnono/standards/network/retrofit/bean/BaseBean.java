/*
 * A generic response wrapper holding status and message strings plus a typed payload.
 */
package com.telnono.standards.network.retrofit.bean;

public class BaseBean<T> {


    public String status;
    public String message;

    public T object;


}
