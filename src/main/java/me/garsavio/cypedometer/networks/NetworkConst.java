/*
 * Declares an empty class that holds no constants or members.
 */
package me.garsavio.cypedometer.networks;

public class NetworkConst {
}
