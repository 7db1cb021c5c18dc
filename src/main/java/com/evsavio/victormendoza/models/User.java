/*
 * A user record with public fields and a no-argument constructor, the shape the Firebase database
 * mapper reads and writes. toMap gives every field, including nulls, under a key equal to its
 * field name. The aulas and groups lists go into that map as they are, without being turned into
 * maps.
 */
package com.evsavio.victormendoza.models;

import com.google.firebase.database.Exclude;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class User {

    public String address;
    public List<Aula> aulas;
    public String documentNumber;
    public String email;
    public List<Group> groups;
    public String name;
    public String phone;
    public String surnames;
    public String year;
    public HashMap<String, Object> fire_token = null;

    public User() {
        this. fire_token = null;
        this. aulas = null;
        this. groups = null;
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("fire_token", fire_token);
        result.put("address",address);
        result.put("aulas",aulas);
        result.put("documentNumber",documentNumber);
        result.put("email", email);
        result.put("groups", groups);
        result.put("name", name);
        result.put("phone", phone);
        result.put("surnames", surnames);
        result.put("year", year);

        return result;
    }

    /**
     * Assigns all ten fields directly from the arguments, in the same order as the keys written by
     * toMap.
     */
    public User(HashMap<String, Object> fire_token,
                String address,
                List<Aula> aulas,
                String documentNumber,
                String email,
                List<Group> groups,
                String name,
                String phone,
                String surnames,
                String year) {

        this. fire_token = fire_token;
        this. address = address;
        this. aulas = aulas;
        this. documentNumber = documentNumber;
        this. email = email;
        this.groups = groups;
        this. name = name;
        this. phone = phone;
        this. surnames = surnames;
        this. year = year;
    }

}
