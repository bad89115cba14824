/*
 * Mutable drug line of a prescription, built up through setters. Unlike the read-only beans, every
 * field starts null, so an unset field reads as null rather than empty.
 */
package com.melbelio.doctor.bean;

/**
 * 处方中的一种药品：名称、剂量、用法、用量、规格
 */
public class Prescription2 {
    private String name;
    private String dose;
    private String usage;
    private String using;
    private String rules;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDose() {
        return dose;
    }

    public void setDose(String dose) {
        this.dose = dose;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getUsing() {
        return using;
    }

    public void setUsing(String using) {
        this.using = using;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }
}
