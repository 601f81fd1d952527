/*
 * Data holder with one package-visible name field and no methods.
 */
package com.garmerel.androidbase.demo.list;

public class DemoAppModel
{
    String name;
}
