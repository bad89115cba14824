/*
 * Empty marker type with no fields or methods; only its class matters.
 */
package com.melbelio.doctor.bean;

public class LoginEvent {
}
