package com.mivirel.parenting.lookoutmykid.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A parent under ParentUsers/<puid>. kuids maps each push key to a kid's uid; the kid's app writes
 * it when pairing.
 */
public class ParentModel {
    private String name;
    private String email;
    private String phone;
    private String cloudToken;
    private HashMap<String, String> kuids;

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCloudToken(String cloudToken) {
        this.cloudToken = cloudToken;
    }

    /**
     * The profile fields for updateChildren, so kuids is left as it is.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("email", email);
        map.put("phone", phone);
        map.put("cloudToken", cloudToken);
        return map;
    }

    /**
     * The kids' uids, empty when there are none.
     */
    public ArrayList<String> toKidsArrayList() {
        return kuids == null ? new ArrayList<>() : new ArrayList<>(kuids.values());
    }
}
