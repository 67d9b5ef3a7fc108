/*
 * Declares an empty public class with no fields or methods.
 */
package com.welrirel.sescopg.blueeagle;

public class PublicMethod {
}
