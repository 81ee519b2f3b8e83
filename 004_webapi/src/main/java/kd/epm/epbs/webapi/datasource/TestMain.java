/*
 * Declares an empty main method; running it does nothing.
 */
package kd.epm.epbs.webapi.datasource;

public class TestMain {


    public static void main(String[] args) {
    }
}
