/*
 * Declares the SQLite schema behind PlayerDatabase and hands out its single catalogue DAO. Room
 * opens the file through the delegate from createOpenDelegate, which builds seven tables and their
 * indices on a fresh file, drops them when asked, and checks after migrations that the file still
 * matches the expected layout. The CREATE statements and the TableInfo models in onValidateSchema
 * describe the same schema and must stay in step, or a freshly built database fails its own check.
 * createInvalidationTracker names the same seven tables so observers hear about writes to them.
 * snapshotDao lazily builds one SnapshotDao_Impl bound to this database.
 */
package com.sytatec.iptvplayer.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Concrete PlayerDatabase that Room instantiates; every schema element here mirrors an entity
 * class named in the validation messages, so an entity change needs matching edits in the CREATE
 * SQL, the validation model and the tracker's table list.
 */
@Suppress("UNCHECKED_CAST", "KotlinUnnecessaryFullyQualifiedName")
public class PlayerDatabase_Impl : PlayerDatabase() {
  /**
   * Kotlin's default lazy is synchronized, so concurrent first calls to snapshotDao still build
   * only one SnapshotDao_Impl, and every later call returns that same instance tied to this
   * database.
   */
  private val _snapshotDao: Lazy<CatalogueDao> = lazy {
    SnapshotDao_Impl(this@PlayerDatabase_Impl)
  }

  /**
   * Room asks for this delegate when the connection is first opened; it bundles creation,
   * dropping, open hooks and schema validation for one schema version.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is the schema version Room compares with the version stored in the file
    // to decide between create, migrate or plain open. The second string is the identity hash that
    // createAllTables also writes into room_master_table, so both copies must be changed together.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(11, "5f6e0a9cd214f64aa1a31ccaea741eae", "1a7dc0373259d5db3a7e8eb86836a0c5") {
      // Runs only on a file with no schema yet. IF NOT EXISTS keeps a repeated call from failing
      // on tables already present, and the tables share no foreign keys, so their order here does
      // not matter.
      public override fun createAllTables(connection: SQLiteConnection) {
        // The id is an INTEGER primary key without AUTOINCREMENT, so SQLite uses it as the rowid;
        // the nullable etag, last-modified and check columns let a row exist before any of those
        // values are known.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `playlists` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `epgUrlCiphertext` TEXT, `playlistEtag` TEXT, `playlistLastModified` TEXT, `guideEtag` TEXT, `guideLastModified` TEXT, `playlistUrlCheck` TEXT, `guideUrlCheck` TEXT, `keyCheck` TEXT, PRIMARY KEY(`id`))")
        // position and catchup carry DEFAULT 0, so an insert that omits them stores 0 instead of
        // failing NOT NULL; the validation model below repeats both defaults as the string "0".
        connection.execSQL("CREATE TABLE IF NOT EXISTS `channels` (`id` TEXT NOT NULL, `position` INTEGER NOT NULL DEFAULT 0, `name` TEXT NOT NULL, `groupName` TEXT NOT NULL, `streamUrlCiphertext` TEXT NOT NULL, `logoUrlCiphertext` TEXT, `epgId` TEXT, `favorite` INTEGER NOT NULL, `lastWatchedAtEpochMillis` INTEGER, `digest` TEXT, `catchup` INTEGER NOT NULL DEFAULT 0, `catchupDays` INTEGER, PRIMARY KEY(`id`))")
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after rows are
        // deleted, so callers insert programmes without choosing an id.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `programmes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `channelId` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `startsAtEpochMillis` INTEGER NOT NULL, `endsAtEpochMillis` INTEGER NOT NULL)")
        // Lets queries that filter or sort by start time alone avoid a full scan of the programmes
        // table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_programmes_startsAtEpochMillis` ON `programmes` (`startsAtEpochMillis`)")
        // Column order matters: a query such as channelId = 'x' AND endsAtEpochMillis > now can
        // use both columns, but one filtering only on endsAtEpochMillis cannot use this index
        // because channelId is its leading column.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_programmes_channelId_endsAtEpochMillis` ON `programmes` (`channelId`, `endsAtEpochMillis`)")
        // Covers queries on end time alone, which the composite channel index above cannot serve,
        // for example selecting every programme whose end time has passed.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_programmes_endsAtEpochMillis` ON `programmes` (`endsAtEpochMillis`)")
        // Unlike channels, position here has no default, so every insert must supply it; tags is
        // NOT NULL as well, so an item with no tags still needs a value.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `movies` (`id` TEXT NOT NULL, `position` INTEGER NOT NULL, `title` TEXT NOT NULL, `groupName` TEXT NOT NULL, `streamUrlCiphertext` TEXT NOT NULL, `logoUrlCiphertext` TEXT, `year` INTEGER, `tags` TEXT NOT NULL, `digest` TEXT, PRIMARY KEY(`id`))")
        // Speeds up lookups and grouping of movies by groupName; no index is declared on the
        // movies title.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_movies_groupName` ON `movies` (`groupName`)")
        // Episodes point to their series only by the seriesId text; no foreign key exists, so
        // SQLite neither checks that a matching series row exists nor removes episodes when one is
        // deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `episodes` (`id` TEXT NOT NULL, `position` INTEGER NOT NULL, `seriesId` TEXT NOT NULL, `seriesTitle` TEXT NOT NULL, `season` INTEGER NOT NULL, `number` INTEGER NOT NULL, `title` TEXT, `groupName` TEXT NOT NULL, `streamUrlCiphertext` TEXT NOT NULL, `logoUrlCiphertext` TEXT, `digest` TEXT, PRIMARY KEY(`id`))")
        // Supports fetching all episodes of one series by seriesId without scanning the whole
        // table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_episodes_seriesId` ON `episodes` (`seriesId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_episodes_groupName` ON `episodes` (`groupName`)")
        // Only groupName is indexed; providerSeriesId is nullable and has no index, so lookups by
        // it scan the table.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `series` (`id` TEXT NOT NULL, `position` INTEGER NOT NULL, `title` TEXT NOT NULL, `groupName` TEXT NOT NULL, `coverUrlCiphertext` TEXT, `providerSeriesId` TEXT, `digest` TEXT, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_series_groupName` ON `series` (`groupName`)")
        // contentId alone is the key, so the table holds at most one progress row per content id;
        // a second plain insert for the same id fails on the primary key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `watch_progress` (`contentId` TEXT NOT NULL, `positionMillis` INTEGER NOT NULL, `durationMillis` INTEGER NOT NULL, `updatedAtEpochMillis` INTEGER NOT NULL, PRIMARY KEY(`contentId`))")
        // Allows ordering or pruning progress rows by last update time through the index instead
        // of sorting the whole table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_watch_progress_updatedAtEpochMillis` ON `watch_progress` (`updatedAtEpochMillis`)")
        // Room keeps its identity hash in this table, which is why it is not listed in
        // dropAllTables or in the invalidation tracker.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE overwrites any stored row with the same id, so rerunning creation
        // leaves exactly one hash row.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5f6e0a9cd214f64aa1a31ccaea741eae')")
      }

      // Room calls this when it rebuilds the database destructively instead of migrating; it
      // removes only the seven data tables, so any data in them is lost while room_master_table
      // stays.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `playlists`")
        connection.execSQL("DROP TABLE IF EXISTS `channels`")
        connection.execSQL("DROP TABLE IF EXISTS `programmes`")
        connection.execSQL("DROP TABLE IF EXISTS `movies`")
        connection.execSQL("DROP TABLE IF EXISTS `episodes`")
        connection.execSQL("DROP TABLE IF EXISTS `series`")
        connection.execSQL("DROP TABLE IF EXISTS `watch_progress`")
      }

      // Nothing extra runs after tables are created; any seeding would have to go here.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Sets up Room's change-tracking on every open, so observers registered through the tracker
      // see writes to the listed tables.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Removes FTS sync triggers before migrations run; the schema here declares no FTS table.
      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        dropFtsSyncTriggers(connection)
      }

      // No work after migrations; validation of the result happens in onValidateSchema.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Room runs this after migrations. Each table's expected columns, foreign keys and indices
      // are built in memory, the actual layout is read from the file, and the first table that
      // differs ends the check with an invalid result, so later tables are not compared in that
      // call.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // Column names key the map; a typo in a key or name makes the expected model differ from
        // the file even when the SQL is right.
        val _columnsPlaylists: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // primaryKeyPosition 1 marks the sole primary key column, matching PRIMARY KEY(`id`);
        // every other column uses 0.
        _columnsPlaylists.put("id", TableInfo.Column(
            name = "id",
            type = "INTEGER",
            notNull = true,
            primaryKeyPosition = 1,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsPlaylists.put("name", TableInfo.Column(
            name = "name",
            type = "TEXT",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        // notNull must mirror the CREATE statement exactly; here false matches the plain TEXT
        // column without NOT NULL.
        _columnsPlaylists.put("epgUrlCiphertext", TableInfo.Column(
            name = "epgUrlCiphertext",
            type = "TEXT",
            notNull = false,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsPlaylists.put("playlistEtag", TableInfo.Column(
            name = "playlistEtag",
            type = "TEXT",
            notNull = false,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsPlaylists.put("playlistLastModified", TableInfo.Column(
            name = "playlistLastModified",
            type = "TEXT",
            notNull = false,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsPlaylists.put("guideEtag", TableInfo.Column(
            name = "guideEtag",
            type = "TEXT",
            notNull = false,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsPlaylists.put("guideLastModified", TableInfo.Column(
            name = "guideLastModified",
            type = "TEXT",
            notNull = false,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsPlaylists.put("playlistUrlCheck", TableInfo.Column(
            name = "playlistUrlCheck",
            type = "TEXT",
            notNull = false,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsPlaylists.put("guideUrlCheck", TableInfo.Column(
            name = "guideUrlCheck",
            type = "TEXT",
            notNull = false,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsPlaylists.put("keyCheck", TableInfo.Column(
            name = "keyCheck",
            type = "TEXT",
            notNull = false,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        // No foreign keys are declared, so an empty set is expected and any foreign key found in
        // the file counts as a mismatch.
        val _foreignKeysPlaylists: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPlaylists: MutableSet<TableInfo.Index> = mutableSetOf()
        // Bundles the expected name, columns, foreign keys and indices into one value so a single
        // equals call compares the whole table.
        val _infoPlaylists: TableInfo = TableInfo("playlists", _columnsPlaylists,
            _foreignKeysPlaylists, _indicesPlaylists)
        // Reads the table's actual columns, foreign keys and indices from the open connection for
        // comparison with the expected model.
        val _existingPlaylists: TableInfo = read(connection, "playlists")
        // Any difference in a column, a default, a foreign key or an index fails the whole check,
        // not just the one field that differs.
        if (!_infoPlaylists.equals(_existingPlaylists)) {
          // trimMargin strips the leading bars, producing a message with the table and entity
          // name, an Expected block and a Found block, which lets the mismatch be spotted by
          // comparing the two printed models.
          return RoomOpenDelegate.ValidationResult(
                    isValid = false,
                    expectedFoundMsg = """
                    |playlists(com.sytatec.iptvplayer.data.PlaylistEntity).
                    | Expected:
                    |""".trimMargin() + _infoPlaylists + """
                    |
                    | Found:
                    |""".trimMargin() + _existingPlaylists)
        }
        // Channels are checked only after playlists matched, since a playlists mismatch has
        // already returned.
        val _columnsChannels: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsChannels.put("id", TableInfo.Column(
            name = "id",
            type = "TEXT",
            notNull = true,
            primaryKeyPosition = 1,
            defaultValue = null,
            createdFrom = 1
            )
        )
        // The default is compared as the text "0"; it must match DEFAULT 0 in the CREATE
        // statement, or a file built by createAllTables would fail this check.
        _columnsChannels.put("position", TableInfo.Column(
            name = "position",
            type = "INTEGER",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = "0",
            createdFrom = 1
            )
        )
        _columnsChannels.put("name", TableInfo.Column(
            name = "name",
            type = "TEXT",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsChannels.put("groupName", TableInfo.Column(
            name = "groupName",
            type = "TEXT",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsChannels.put("streamUrlCiphertext", TableInfo.Column(
            name = "streamUrlCiphertext",
            type = "TEXT",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsChannels.put("logoUrlCiphertext", TableInfo.Column(
            name = "logoUrlCiphertext",
            type = "TEXT",
            notNull = false,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsChannels.put("epgId", TableInfo.Column(
            name = "epgId",
            type = "TEXT",
            notNull = false,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        // favorite is stored as INTEGER NOT NULL with no default, so inserts must always supply
        // it.
        _columnsChannels.put("favorite", TableInfo.Column(
            name = "favorite",
            type = "INTEGER",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsChannels.put("lastWatchedAtEpochMillis", TableInfo.Column(
            name = "lastWatchedAtEpochMillis",
            type = "INTEGER",
            notNull = false,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsChannels.put("digest", TableInfo.Column(
            name = "digest",
            type = "TEXT",
            notNull = false,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        // Same rule as position: the "0" default here and DEFAULT 0 in the CREATE statement must
        // change together.
        _columnsChannels.put("catchup", TableInfo.Column(
            name = "catchup",
            type = "INTEGER",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = "0",
            createdFrom = 1
            )
        )
        _columnsChannels.put("catchupDays", TableInfo.Column(
            name = "catchupDays",
            type = "INTEGER",
            notNull = false,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        // Channels declare no foreign keys and no indices, so lookups by groupName or epgId have
        // no index to use.
        val _foreignKeysChannels: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesChannels: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoChannels: TableInfo = TableInfo("channels", _columnsChannels, _foreignKeysChannels,
            _indicesChannels)
        val _existingChannels: TableInfo = read(connection, "channels")
        if (!_infoChannels.equals(_existingChannels)) {
          return RoomOpenDelegate.ValidationResult(
                    isValid = false,
                    expectedFoundMsg = """
                    |channels(com.sytatec.iptvplayer.data.ChannelEntity).
                    | Expected:
                    |""".trimMargin() + _infoChannels + """
                    |
                    | Found:
                    |""".trimMargin() + _existingChannels)
        }
        // The programmes model is the only one listing three indices; all of them must exist in
        // the file for this table to pass.
        val _columnsProgrammes: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The expected model holds type, nullability and key position for id; AUTOINCREMENT is set
        // only in the CREATE statement.
        _columnsProgrammes.put("id", TableInfo.Column(
            name = "id",
            type = "INTEGER",
            notNull = true,
            primaryKeyPosition = 1,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsProgrammes.put("channelId", TableInfo.Column(
            name = "channelId",
            type = "TEXT",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsProgrammes.put("title", TableInfo.Column(
            name = "title",
            type = "TEXT",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsProgrammes.put("description", TableInfo.Column(
            name = "description",
            type = "TEXT",
            notNull = false,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsProgrammes.put("startsAtEpochMillis", TableInfo.Column(
            name = "startsAtEpochMillis",
            type = "INTEGER",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsProgrammes.put("endsAtEpochMillis", TableInfo.Column(
            name = "endsAtEpochMillis",
            type = "INTEGER",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        val _foreignKeysProgrammes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesProgrammes: MutableSet<TableInfo.Index> = mutableSetOf()
        // Each index is compared by name, uniqueness, columns and orders; renaming one in the
        // CREATE SQL without doing the same here fails validation.
        _indicesProgrammes.add(TableInfo.Index(name = "index_programmes_startsAtEpochMillis",
            unique = false, columns = listOf("startsAtEpochMillis"), orders = listOf("ASC")))
        // columns and orders are parallel lists, one order per column, in the same sequence as the
        // CREATE INDEX statement.
        _indicesProgrammes.add(TableInfo.Index(name =
            "index_programmes_channelId_endsAtEpochMillis", unique = false, columns =
            listOf("channelId", "endsAtEpochMillis"), orders = listOf("ASC", "ASC")))
        _indicesProgrammes.add(TableInfo.Index(name = "index_programmes_endsAtEpochMillis", unique
            = false, columns = listOf("endsAtEpochMillis"), orders = listOf("ASC")))
        val _infoProgrammes: TableInfo = TableInfo("programmes", _columnsProgrammes,
            _foreignKeysProgrammes, _indicesProgrammes)
        val _existingProgrammes: TableInfo = read(connection, "programmes")
        if (!_infoProgrammes.equals(_existingProgrammes)) {
          return RoomOpenDelegate.ValidationResult(
                    isValid = false,
                    expectedFoundMsg = """
                    |programmes(com.sytatec.iptvplayer.data.ProgrammeEntity).
                    | Expected:
                    |""".trimMargin() + _infoProgrammes + """
                    |
                    | Found:
                    |""".trimMargin() + _existingProgrammes)
        }
        // Movies are compared only if every earlier table matched.
        val _columnsMovies: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMovies.put("id", TableInfo.Column(
            name = "id",
            type = "TEXT",
            notNull = true,
            primaryKeyPosition = 1,
            defaultValue = null,
            createdFrom = 1
            )
        )
        // defaultValue null here matches the CREATE statement, which gives movies.position no
        // DEFAULT, unlike channels.position.
        _columnsMovies.put("position", TableInfo.Column(
            name = "position",
            type = "INTEGER",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsMovies.put("title", TableInfo.Column(
            name = "title",
            type = "TEXT",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsMovies.put("groupName", TableInfo.Column(
            name = "groupName",
            type = "TEXT",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsMovies.put("streamUrlCiphertext", TableInfo.Column(
            name = "streamUrlCiphertext",
            type = "TEXT",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsMovies.put("logoUrlCiphertext", TableInfo.Column(
            name = "logoUrlCiphertext",
            type = "TEXT",
            notNull = false,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsMovies.put("year", TableInfo.Column(
            name = "year",
            type = "INTEGER",
            notNull = false,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        // tags is NOT NULL on both sides, so the stored value can be empty text but not SQL NULL.
        _columnsMovies.put("tags", TableInfo.Column(
            name = "tags",
            type = "TEXT",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsMovies.put("digest", TableInfo.Column(
            name = "digest",
            type = "TEXT",
            notNull = false,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        val _foreignKeysMovies: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMovies: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesMovies.add(TableInfo.Index(name = "index_movies_groupName", unique = false, columns
            = listOf("groupName"), orders = listOf("ASC")))
        val _infoMovies: TableInfo = TableInfo("movies", _columnsMovies, _foreignKeysMovies,
            _indicesMovies)
        val _existingMovies: TableInfo = read(connection, "movies")
        if (!_infoMovies.equals(_existingMovies)) {
          return RoomOpenDelegate.ValidationResult(
                    isValid = false,
                    expectedFoundMsg = """
                    |movies(com.sytatec.iptvplayer.data.MovieEntity).
                    | Expected:
                    |""".trimMargin() + _infoMovies + """
                    |
                    | Found:
                    |""".trimMargin() + _existingMovies)
        }
        // Episodes carry two indices, and both must be present for this table to pass.
        val _columnsEpisodes: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsEpisodes.put("id", TableInfo.Column(
            name = "id",
            type = "TEXT",
            notNull = true,
            primaryKeyPosition = 1,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsEpisodes.put("position", TableInfo.Column(
            name = "position",
            type = "INTEGER",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        // seriesId is required but constrained by no foreign key, so this model lists none.
        _columnsEpisodes.put("seriesId", TableInfo.Column(
            name = "seriesId",
            type = "TEXT",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsEpisodes.put("seriesTitle", TableInfo.Column(
            name = "seriesTitle",
            type = "TEXT",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        // season and number are both required integers; neither has a default, so every insert
        // must supply them.
        _columnsEpisodes.put("season", TableInfo.Column(
            name = "season",
            type = "INTEGER",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsEpisodes.put("number", TableInfo.Column(
            name = "number",
            type = "INTEGER",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsEpisodes.put("title", TableInfo.Column(
            name = "title",
            type = "TEXT",
            notNull = false,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsEpisodes.put("groupName", TableInfo.Column(
            name = "groupName",
            type = "TEXT",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsEpisodes.put("streamUrlCiphertext", TableInfo.Column(
            name = "streamUrlCiphertext",
            type = "TEXT",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsEpisodes.put("logoUrlCiphertext", TableInfo.Column(
            name = "logoUrlCiphertext",
            type = "TEXT",
            notNull = false,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsEpisodes.put("digest", TableInfo.Column(
            name = "digest",
            type = "TEXT",
            notNull = false,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        val _foreignKeysEpisodes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEpisodes: MutableSet<TableInfo.Index> = mutableSetOf()
        // Both indices are single-column and non-unique, so several episodes may share a seriesId
        // or groupName.
        _indicesEpisodes.add(TableInfo.Index(name = "index_episodes_seriesId", unique = false,
            columns = listOf("seriesId"), orders = listOf("ASC")))
        _indicesEpisodes.add(TableInfo.Index(name = "index_episodes_groupName", unique = false,
            columns = listOf("groupName"), orders = listOf("ASC")))
        val _infoEpisodes: TableInfo = TableInfo("episodes", _columnsEpisodes, _foreignKeysEpisodes,
            _indicesEpisodes)
        val _existingEpisodes: TableInfo = read(connection, "episodes")
        if (!_infoEpisodes.equals(_existingEpisodes)) {
          return RoomOpenDelegate.ValidationResult(
                    isValid = false,
                    expectedFoundMsg = """
                    |episodes(com.sytatec.iptvplayer.data.EpisodeEntity).
                    | Expected:
                    |""".trimMargin() + _infoEpisodes + """
                    |
                    | Found:
                    |""".trimMargin() + _existingEpisodes)
        }
        // Series are compared only if every earlier table matched.
        val _columnsSeries: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSeries.put("id", TableInfo.Column(
            name = "id",
            type = "TEXT",
            notNull = true,
            primaryKeyPosition = 1,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsSeries.put("position", TableInfo.Column(
            name = "position",
            type = "INTEGER",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsSeries.put("title", TableInfo.Column(
            name = "title",
            type = "TEXT",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsSeries.put("groupName", TableInfo.Column(
            name = "groupName",
            type = "TEXT",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsSeries.put("coverUrlCiphertext", TableInfo.Column(
            name = "coverUrlCiphertext",
            type = "TEXT",
            notNull = false,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        // providerSeriesId is nullable and unindexed, matching the plain TEXT column in the CREATE
        // statement.
        _columnsSeries.put("providerSeriesId", TableInfo.Column(
            name = "providerSeriesId",
            type = "TEXT",
            notNull = false,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsSeries.put("digest", TableInfo.Column(
            name = "digest",
            type = "TEXT",
            notNull = false,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        val _foreignKeysSeries: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSeries: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesSeries.add(TableInfo.Index(name = "index_series_groupName", unique = false, columns
            = listOf("groupName"), orders = listOf("ASC")))
        val _infoSeries: TableInfo = TableInfo("series", _columnsSeries, _foreignKeysSeries,
            _indicesSeries)
        val _existingSeries: TableInfo = read(connection, "series")
        if (!_infoSeries.equals(_existingSeries)) {
          return RoomOpenDelegate.ValidationResult(
                    isValid = false,
                    expectedFoundMsg = """
                    |series(com.sytatec.iptvplayer.data.SeriesEntity).
                    | Expected:
                    |""".trimMargin() + _infoSeries + """
                    |
                    | Found:
                    |""".trimMargin() + _existingSeries)
        }
        // watch_progress is the last table checked; reaching it means all six earlier tables
        // matched.
        val _columnsWatchProgress: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // contentId with key position 1 is the table's only key, so the file must have it as the
        // sole primary key column.
        _columnsWatchProgress.put("contentId", TableInfo.Column(
            name = "contentId",
            type = "TEXT",
            notNull = true,
            primaryKeyPosition = 1,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsWatchProgress.put("positionMillis", TableInfo.Column(
            name = "positionMillis",
            type = "INTEGER",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsWatchProgress.put("durationMillis", TableInfo.Column(
            name = "durationMillis",
            type = "INTEGER",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        _columnsWatchProgress.put("updatedAtEpochMillis", TableInfo.Column(
            name = "updatedAtEpochMillis",
            type = "INTEGER",
            notNull = true,
            primaryKeyPosition = 0,
            defaultValue = null,
            createdFrom = 1
            )
        )
        val _foreignKeysWatchProgress: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWatchProgress: MutableSet<TableInfo.Index> = mutableSetOf()
        // The name must match the CREATE INDEX statement exactly, since index identity is compared
        // by name as well as columns.
        _indicesWatchProgress.add(TableInfo.Index(name =
            "index_watch_progress_updatedAtEpochMillis", unique = false, columns =
            listOf("updatedAtEpochMillis"), orders = listOf("ASC")))
        val _infoWatchProgress: TableInfo = TableInfo("watch_progress", _columnsWatchProgress,
            _foreignKeysWatchProgress, _indicesWatchProgress)
        val _existingWatchProgress: TableInfo = read(connection, "watch_progress")
        if (!_infoWatchProgress.equals(_existingWatchProgress)) {
          return RoomOpenDelegate.ValidationResult(
                    isValid = false,
                    expectedFoundMsg = """
                    |watch_progress(com.sytatec.iptvplayer.data.WatchProgressEntity).
                    | Expected:
                    |""".trimMargin() + _infoWatchProgress + """
                    |
                    | Found:
                    |""".trimMargin() + _existingWatchProgress)
        }
        // Reached only when all seven tables matched; no message is needed for a valid result.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * The tracker watches the tables listed here; the shadow-table and view maps are empty because
   * the schema declares no FTS tables and no views.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Writes to a table missing from this list would not notify observers, so a new table must be
    // added here as well as to the schema.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "playlists", "channels",
        "programmes", "movies", "episodes", "series", "watch_progress")
  }

  /**
   * Tells Room which type converter classes each DAO needs, so Room can match them with converters
   * given to the database at build time.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // The DAO interface is the key and the list comes from the implementing class, so the lookup
    // works whichever interface a caller asks for.
    _typeConvertersMap.put(CatalogueDao::class, SnapshotDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are declared, so Room needs no spec instances when building this
   * database.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * The spec map is never read and the returned list is empty, so this database contributes no
   * auto-migrations of its own.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the shared DAO from the lazy field; the first call builds it, so no DAO exists until
   * something asks for one.
   */
  public override fun snapshotDao(): CatalogueDao = _snapshotDao.value
}
