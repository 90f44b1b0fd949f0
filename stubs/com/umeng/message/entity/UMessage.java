// Stand-in for Umeng push's message entity.
package com.umeng.message.entity;

public class UMessage {
    public int builder_id;
    public String title;
    public String text;
    public String custom;
    public String url;
    public String activity;
}
