package com.mivirel.parenting.lookoutmykid.model;

/**
 * One chat message under KidUsers/<kuid>/chat. sender is the uid of the parent or kid who wrote it,
 * and date is epoch milliseconds.
 */
public class ChatModel {
    private long date;
    private String message;
    private String sender;

    public ChatModel() {
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}
