/*
 * A mutable bean with three String fields. Each field has a getter, a setter and a withX method
 * that returns this for chaining. Fields start null, and the public no-argument constructor lets
 * reflective mappers create instances.
 */
package com.evsavio.victormendoza.models;

public class Group {
    private String clave;
    private String name;
    private String topic;

    public Group() {
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public Group withClave(String clave) {
        this.clave = clave;
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Group withName(String name) {
        this.name = name;
        return this;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public Group withTopic(String topic) {
        this.topic = topic;
        return this;
    }
}
