/*
 * A named province with its City list, which is null until assigned, and an int level that
 * defaults to 0.
 */
package net.telvonix.ycfd.entity;

import java.util.ArrayList;

public class Province {
    public String name;
    public ArrayList<City> cities;
    public int level = 0;
}
