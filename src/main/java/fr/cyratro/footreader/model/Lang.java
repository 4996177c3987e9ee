/*
 * Plain holder for a language's id, name and tag.
 */
package fr.cyratro.footreader.model;

public class Lang
{
    public int    ID;
    public String name;
    public String tag;
}
