/*
 * Empty class with no fields or methods, so an instance carries only its type.
 */
package com.melbelio.doctor.bean;

public class DetailEvent {
}
