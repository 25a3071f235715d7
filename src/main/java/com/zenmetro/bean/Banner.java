package com.zenmetro.bean;

/**
 * One banner of the promotion view. Only used as a list element type; it has no members.
 */
public class Banner {
}
