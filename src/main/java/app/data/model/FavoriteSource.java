/*
 * Marker type for favorites data; it adds nothing to DbSource.
 */
package app.data.model;

public interface FavoriteSource extends DbSource {

}
