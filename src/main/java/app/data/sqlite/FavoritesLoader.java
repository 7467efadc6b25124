/*
 * Owns a SqlFavorites and, on load, makes itself that object's parent so the favorites read
 * through this node's database.
 */
package app.data.sqlite;

import app.data.model.DbSource;
import app.data.model.FavoriteSource;

public class FavoritesLoader extends DbNode implements DbSource {

    public FavoriteSource favorites;

    public FavoritesLoader() {
        this.favorites = new SqlFavorites();
    }



    public void load() {
        SqlFavorites f = (SqlFavorites) this.favorites;
        f.parent = this;
        f.load();
    }
}
