/*
 * Declares an empty class with no fields, methods or annotations.
 */
package com.lorrenix.bentley.source.data.model;

public class FavoritesPlaceholder{
}
