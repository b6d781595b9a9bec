/*
 * An empty class with no fields, constructors or methods of its own.
 */
package com.lantarel.smarterp.models;

public class DesignationModel {
}
