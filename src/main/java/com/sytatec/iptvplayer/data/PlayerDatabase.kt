/*
 * Defines the app's Room database: seven entity tables at schema version 11, plus ten migrations
 * that each raise the schema by exactly one version, from 1 to 11. Each migration runs raw SQL
 * through a `SQLiteConnection`. Room checks the migrated schema against the entity classes when
 * the database opens, so the column names, types, nullability and index names written here must
 * match those entities. The companion object exposes each migration on its own and all of them
 * together as an array, so a database builder can register the whole chain and upgrade a file from
 * any version between 1 and 10.
 */
package com.sytatec.iptvplayer.data

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

private val MIGRATION_1_2 = object : Migration(1, 2) {
    // `db.run` makes the connection the receiver, so the `execSQL` extension from androidx.sqlite
    // can be called without a prefix; `migrate` returns the `Unit` from the last call.
    override fun migrate(db: SQLiteConnection) = db.run {
        // SQLite only accepts a NOT NULL column added by ALTER TABLE if it has a non-null default,
        // so every existing channel row gets position 0.
        execSQL("ALTER TABLE channels ADD COLUMN position INTEGER NOT NULL DEFAULT 0")
    }
}

private val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(db: SQLiteConnection) = db.run {
        // IF NOT EXISTS means the step does nothing if the table is already there, instead of
        // failing; the column list must stay in step with the movie entity.
        execSQL(
            "CREATE TABLE IF NOT EXISTS `movies` (" +
                "`id` TEXT NOT NULL, " +
                "`position` INTEGER NOT NULL, " +
                "`title` TEXT NOT NULL, " +
                "`groupName` TEXT NOT NULL, " +
                "`streamUrlCiphertext` TEXT NOT NULL, " +
                "`logoUrlCiphertext` TEXT, " +
                "`year` INTEGER, " +
                "`tags` TEXT NOT NULL, " +
                "PRIMARY KEY(`id`))",
        )
        execSQL(
            "CREATE TABLE IF NOT EXISTS `episodes` (" +
                "`id` TEXT NOT NULL, " +
                "`position` INTEGER NOT NULL, " +
                "`seriesId` TEXT NOT NULL, " +
                "`seriesTitle` TEXT NOT NULL, " +
                "`season` INTEGER NOT NULL, " +
                "`number` INTEGER NOT NULL, " +
                "`title` TEXT, " +
                "`groupName` TEXT NOT NULL, " +
                "`streamUrlCiphertext` TEXT NOT NULL, " +
                "`logoUrlCiphertext` TEXT, " +
                "PRIMARY KEY(`id`))",
        )
        // These names follow Room's `index_<table>_<column>` pattern, which is how they line up
        // with the indices declared on the entities.
        execSQL("CREATE INDEX IF NOT EXISTS `index_episodes_seriesId` ON `episodes` (`seriesId`)")
        execSQL("CREATE INDEX IF NOT EXISTS `index_episodes_groupName` ON `episodes` (`groupName`)")
        execSQL("CREATE INDEX IF NOT EXISTS `index_movies_groupName` ON `movies` (`groupName`)")
    }
}

private val MIGRATION_3_4 = object : Migration(3, 4) {
    override fun migrate(db: SQLiteConnection) = db.run {
        execSQL(
            "CREATE TABLE IF NOT EXISTS `series` (" +
                "`id` TEXT NOT NULL, " +
                "`position` INTEGER NOT NULL, " +
                "`title` TEXT NOT NULL, " +
                "`groupName` TEXT NOT NULL, " +
                "`coverUrlCiphertext` TEXT, " +
                "`providerSeriesId` TEXT, " +
                "PRIMARY KEY(`id`))",
        )
        execSQL("CREATE INDEX IF NOT EXISTS `index_series_groupName` ON `series` (`groupName`)")
    }
}

// 4 -> 5: index programmes.endsAtEpochMillis. Index only.
private val MIGRATION_4_5 = object : Migration(4, 5) {
    override fun migrate(db: SQLiteConnection) = db.run {
        // Traced across the chain, a version-4 database gets this index here, loses it in 5→6, and
        // gets it back in 10→11. At version 11, programmes therefore has indices on
        // `startsAtEpochMillis`, on `endsAtEpochMillis`, and on (`channelId`,
        // `endsAtEpochMillis`).
        execSQL("CREATE INDEX IF NOT EXISTS `index_programmes_endsAtEpochMillis` ON `programmes` (`endsAtEpochMillis`)")
    }
}

// 5 -> 6: replace the endsAtEpochMillis index with one on startsAtEpochMillis.
private val MIGRATION_5_6 = object : Migration(5, 6) {
    override fun migrate(db: SQLiteConnection) = db.run {
        // IF EXISTS keeps the drop from failing when the index is absent.
        execSQL("DROP INDEX IF EXISTS `index_programmes_endsAtEpochMillis`")
        execSQL("CREATE INDEX IF NOT EXISTS `index_programmes_startsAtEpochMillis` ON `programmes` (`startsAtEpochMillis`)")
    }
}

// 6 -> 7: add the watch_progress table.
private val MIGRATION_6_7 = object : Migration(6, 7) {
    override fun migrate(db: SQLiteConnection) = db.run {
        execSQL(
            "CREATE TABLE IF NOT EXISTS `watch_progress` (" +
                "`contentId` TEXT NOT NULL, " +
                "`positionMillis` INTEGER NOT NULL, " +
                "`durationMillis` INTEGER NOT NULL, " +
                "`updatedAtEpochMillis` INTEGER NOT NULL, " +
                "PRIMARY KEY(`contentId`))",
        )
        execSQL(
            "CREATE INDEX IF NOT EXISTS `index_watch_progress_updatedAtEpochMillis` " +
                "ON `watch_progress` (`updatedAtEpochMillis`)",
        )
    }
}

// 7 -> 8: add a nullable content digest to the content tables and nullable
// ETag / Last-Modified / check columns to playlists. Purely additive.
private val MIGRATION_7_8 = object : Migration(7, 8) {
    override fun migrate(db: SQLiteConnection) = db.run {
        // Adds the same nullable column to four tables, so existing rows get NULL; the table names
        // come only from this fixed list, which is what makes interpolating them into SQL
        // acceptable.
        for (table in listOf("channels", "movies", "episodes", "series")) {
            execSQL("ALTER TABLE `$table` ADD COLUMN `digest` TEXT")
        }
        for (column in listOf(
            "playlistEtag", "playlistLastModified", "guideEtag", "guideLastModified",
            "playlistUrlCheck", "guideUrlCheck", "keyCheck",
        )) {
            // Seven nullable TEXT columns are added one at a time, because SQLite's ALTER TABLE
            // adds a single column per statement.
            execSQL("ALTER TABLE `playlists` ADD COLUMN `$column` TEXT")
        }
    }
}

// 8 -> 9: add the catch-up flag (existing rows default to 0) and the nullable
// catch-up day count to channels. Purely additive.
private val MIGRATION_8_9 = object : Migration(8, 9) {
    override fun migrate(db: SQLiteConnection) = db.run {
        // As with `position` above, the NOT NULL column needs a default: existing channels become
        // 0, while `catchupDays` stays NULL.
        execSQL("ALTER TABLE `channels` ADD COLUMN `catchup` INTEGER NOT NULL DEFAULT 0")
        execSQL("ALTER TABLE `channels` ADD COLUMN `catchupDays` INTEGER")
    }
}

// 9 -> 10: composite (channelId, endsAtEpochMillis) index on programmes. Index only.
private val MIGRATION_9_10 = object : Migration(9, 10) {
    override fun migrate(db: SQLiteConnection) = db.run {
        // With `channelId` first, this index can serve lookups on a single channel that also
        // filter or sort by end time.
        execSQL("CREATE INDEX IF NOT EXISTS `index_programmes_channelId_endsAtEpochMillis` ON `programmes` (`channelId`, `endsAtEpochMillis`)")
    }
}

// 10 -> 11: index programmes.endsAtEpochMillis again. Index only.
private val MIGRATION_10_11 = object : Migration(10, 11) {
    override fun migrate(db: SQLiteConnection) = db.run {
        // IF NOT EXISTS also makes this safe on a database that still has the index under the same
        // name.
        execSQL("CREATE INDEX IF NOT EXISTS `index_programmes_endsAtEpochMillis` ON `programmes` (`endsAtEpochMillis`)")
    }
}

/**
 * With `exportSchema = false`, Room writes no schema file, so version 11 here must match the last
 * target version in the migration chain.
 */
@Database(
    entities = [
        PlaylistEntity::class,
        ChannelEntity::class,
        ProgrammeEntity::class,
        MovieEntity::class,
        EpisodeEntity::class,
        SeriesEntity::class,
        WatchProgressEntity::class,
    ],
    version = 11,
    exportSchema = false,
)
abstract class PlayerDatabase : RoomDatabase() {
    /**
     * Room generates the implementation; callers get a `CatalogueDao` through this method.
     */
    abstract fun snapshotDao(): CatalogueDao

    companion object {
        fun getMigration1To2(): Migration = MIGRATION_1_2
        fun getMigration2To3(): Migration = MIGRATION_2_3
        fun getMigration3To4(): Migration = MIGRATION_3_4
        fun getMigration4To5(): Migration = MIGRATION_4_5
        fun getMigration5To6(): Migration = MIGRATION_5_6
        fun getMigration6To7(): Migration = MIGRATION_6_7
        fun getMigration7To8(): Migration = MIGRATION_7_8
        fun getMigration8To9(): Migration = MIGRATION_8_9
        fun getMigration9To10(): Migration = MIGRATION_9_10
        fun getMigration10To11(): Migration = MIGRATION_10_11

        /**
         * Room picks migrations by their start and end versions, not by their position in this
         * array. Leaving any step out would give databases below that version no path to 11.
         */
        fun getAllMigrations(): Array<Migration> = arrayOf(
            getMigration1To2(),
            getMigration2To3(),
            getMigration3To4(),
            getMigration4To5(),
            getMigration5To6(),
            getMigration6To7(),
            getMigration7To8(),
            getMigration8To9(),
            getMigration9To10(),
            getMigration10To11(),
        )
    }
}
