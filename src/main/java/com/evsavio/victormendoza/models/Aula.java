/*
 * A plain mutable bean with no constructor, so every field starts null. Each field has a getter
 * and a setter, and also a withX method that sets the field and returns the same object so calls
 * can be chained. The field _class cannot be named class, a reserved word, and its getter is
 * getClass_ so it does not clash with Object.getClass().
 */
package com.evsavio.victormendoza.models;

public class Aula {

    private String cicle;
    private String _class;
    private String clave;
    private String level;
    private String name;
    private String topic;

    public String getCicle() {
        return cicle;
    }

    public void setCicle(String cicle) {
        this.cicle = cicle;
    }

    public String getClass_() {
        return _class;
    }

    public void setClass_(String _class) {
        this._class = _class;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public Aula withCicle(String cicle) {
        this.cicle = cicle;
        return this;
    }

    public Aula withClass(String _class) {
        this._class = _class;
        return this;
    }

    public Aula withClave(String clave) {
        this.clave = clave;
        return this;
    }

    public Aula withLevel(String level) {
        this.level = level;
        return this;
    }

    public Aula withName(String name) {
        this.name = name;
        return this;
    }

    public Aula withTopic(String topic) {
        this.topic = topic;
        return this;
    }

}
