/*
 * Lists three gender values: male, female and unknown.
 */
package app.core;

public enum Gender
{
    Male,
    Female,
    Unknown

}
