package com.sytatec.iptvplayer.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.sytatec.iptvplayer.security.CipherService
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SnapshotDao_Impl(
  private val __db: RoomDatabase,
) : CatalogueDao() {
  private val __insertAdapterOfWatchProgressEntity: EntityInsertAdapter<WatchProgressEntity> =
      object : EntityInsertAdapter<WatchProgressEntity>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `watch_progress` (`contentId`,`positionMillis`,`durationMillis`,`updatedAtEpochMillis`) VALUES (?,?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: WatchProgressEntity) {
          statement.bindText(1, entity.contentId)
          statement.bindLong(2, entity.positionMillis)
          statement.bindLong(3, entity.durationMillis)
          statement.bindLong(4, entity.updatedAtEpochMillis)
        }
      }

  private val __insertAdapterOfChannelEntity: EntityInsertAdapter<ChannelEntity> =
      object : EntityInsertAdapter<ChannelEntity>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `channels` (`id`,`position`,`name`,`groupName`,`streamUrlCiphertext`,`logoUrlCiphertext`,`epgId`,`favorite`,`lastWatchedAtEpochMillis`,`digest`,`catchup`,`catchupDays`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: ChannelEntity) {
          statement.bindText(1, entity.id)
          statement.bindLong(2, entity.position.toLong())
          statement.bindText(3, entity.name)
          statement.bindText(4, entity.groupName)
          statement.bindText(5, entity.streamUrlCiphertext)
          val _tmpLogoUrlCiphertext: String? = entity.logoUrlCiphertext
          if (_tmpLogoUrlCiphertext == null) {
            statement.bindNull(6)
          } else {
            statement.bindText(6, _tmpLogoUrlCiphertext)
          }
          val _tmpEpgId: String? = entity.epgId
          if (_tmpEpgId == null) {
            statement.bindNull(7)
          } else {
            statement.bindText(7, _tmpEpgId)
          }
          val _tmp: Int = if (entity.favorite) 1 else 0
          statement.bindLong(8, _tmp.toLong())
          val _tmpLastWatchedAtEpochMillis: Long? = entity.lastWatchedAtEpochMillis
          if (_tmpLastWatchedAtEpochMillis == null) {
            statement.bindNull(9)
          } else {
            statement.bindLong(9, _tmpLastWatchedAtEpochMillis)
          }
          val _tmpDigest: String? = entity.digest
          if (_tmpDigest == null) {
            statement.bindNull(10)
          } else {
            statement.bindText(10, _tmpDigest)
          }
          val _tmp_1: Int = if (entity.catchup) 1 else 0
          statement.bindLong(11, _tmp_1.toLong())
          val _tmpCatchupDays: Int? = entity.catchupDays
          if (_tmpCatchupDays == null) {
            statement.bindNull(12)
          } else {
            statement.bindLong(12, _tmpCatchupDays.toLong())
          }
        }
      }

  private val __insertAdapterOfMovieEntity: EntityInsertAdapter<MovieEntity> =
      object : EntityInsertAdapter<MovieEntity>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `movies` (`id`,`position`,`title`,`groupName`,`streamUrlCiphertext`,`logoUrlCiphertext`,`year`,`tags`,`digest`) VALUES (?,?,?,?,?,?,?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: MovieEntity) {
          statement.bindText(1, entity.id)
          statement.bindLong(2, entity.position.toLong())
          statement.bindText(3, entity.title)
          statement.bindText(4, entity.groupName)
          statement.bindText(5, entity.streamUrlCiphertext)
          val _tmpLogoUrlCiphertext: String? = entity.logoUrlCiphertext
          if (_tmpLogoUrlCiphertext == null) {
            statement.bindNull(6)
          } else {
            statement.bindText(6, _tmpLogoUrlCiphertext)
          }
          val _tmpYear: Int? = entity.year
          if (_tmpYear == null) {
            statement.bindNull(7)
          } else {
            statement.bindLong(7, _tmpYear.toLong())
          }
          statement.bindText(8, entity.tags)
          val _tmpDigest: String? = entity.digest
          if (_tmpDigest == null) {
            statement.bindNull(9)
          } else {
            statement.bindText(9, _tmpDigest)
          }
        }
      }

  private val __insertAdapterOfEpisodeEntity: EntityInsertAdapter<EpisodeEntity> =
      object : EntityInsertAdapter<EpisodeEntity>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `episodes` (`id`,`position`,`seriesId`,`seriesTitle`,`season`,`number`,`title`,`groupName`,`streamUrlCiphertext`,`logoUrlCiphertext`,`digest`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: EpisodeEntity) {
          statement.bindText(1, entity.id)
          statement.bindLong(2, entity.position.toLong())
          statement.bindText(3, entity.seriesId)
          statement.bindText(4, entity.seriesTitle)
          statement.bindLong(5, entity.season.toLong())
          statement.bindLong(6, entity.number.toLong())
          val _tmpTitle: String? = entity.title
          if (_tmpTitle == null) {
            statement.bindNull(7)
          } else {
            statement.bindText(7, _tmpTitle)
          }
          statement.bindText(8, entity.groupName)
          statement.bindText(9, entity.streamUrlCiphertext)
          val _tmpLogoUrlCiphertext: String? = entity.logoUrlCiphertext
          if (_tmpLogoUrlCiphertext == null) {
            statement.bindNull(10)
          } else {
            statement.bindText(10, _tmpLogoUrlCiphertext)
          }
          val _tmpDigest: String? = entity.digest
          if (_tmpDigest == null) {
            statement.bindNull(11)
          } else {
            statement.bindText(11, _tmpDigest)
          }
        }
      }

  private val __insertAdapterOfSeriesEntity: EntityInsertAdapter<SeriesEntity> =
      object : EntityInsertAdapter<SeriesEntity>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `series` (`id`,`position`,`title`,`groupName`,`coverUrlCiphertext`,`providerSeriesId`,`digest`) VALUES (?,?,?,?,?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: SeriesEntity) {
          statement.bindText(1, entity.id)
          statement.bindLong(2, entity.position.toLong())
          statement.bindText(3, entity.title)
          statement.bindText(4, entity.groupName)
          val _tmpCoverUrlCiphertext: String? = entity.coverUrlCiphertext
          if (_tmpCoverUrlCiphertext == null) {
            statement.bindNull(5)
          } else {
            statement.bindText(5, _tmpCoverUrlCiphertext)
          }
          val _tmpProviderSeriesId: String? = entity.providerSeriesId
          if (_tmpProviderSeriesId == null) {
            statement.bindNull(6)
          } else {
            statement.bindText(6, _tmpProviderSeriesId)
          }
          val _tmpDigest: String? = entity.digest
          if (_tmpDigest == null) {
            statement.bindNull(7)
          } else {
            statement.bindText(7, _tmpDigest)
          }
        }
      }

  private val __insertAdapterOfPlaylistEntity: EntityInsertAdapter<PlaylistEntity> =
      object : EntityInsertAdapter<PlaylistEntity>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `playlists` (`id`,`name`,`epgUrlCiphertext`,`playlistEtag`,`playlistLastModified`,`guideEtag`,`guideLastModified`,`playlistUrlCheck`,`guideUrlCheck`,`keyCheck`) VALUES (?,?,?,?,?,?,?,?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: PlaylistEntity) {
          statement.bindLong(1, entity.id.toLong())
          statement.bindText(2, entity.name)
          val _tmpEpgUrlCiphertext: String? = entity.epgUrlCiphertext
          if (_tmpEpgUrlCiphertext == null) {
            statement.bindNull(3)
          } else {
            statement.bindText(3, _tmpEpgUrlCiphertext)
          }
          val _tmpPlaylistEtag: String? = entity.playlistEtag
          if (_tmpPlaylistEtag == null) {
            statement.bindNull(4)
          } else {
            statement.bindText(4, _tmpPlaylistEtag)
          }
          val _tmpPlaylistLastModified: String? = entity.playlistLastModified
          if (_tmpPlaylistLastModified == null) {
            statement.bindNull(5)
          } else {
            statement.bindText(5, _tmpPlaylistLastModified)
          }
          val _tmpGuideEtag: String? = entity.guideEtag
          if (_tmpGuideEtag == null) {
            statement.bindNull(6)
          } else {
            statement.bindText(6, _tmpGuideEtag)
          }
          val _tmpGuideLastModified: String? = entity.guideLastModified
          if (_tmpGuideLastModified == null) {
            statement.bindNull(7)
          } else {
            statement.bindText(7, _tmpGuideLastModified)
          }
          val _tmpPlaylistUrlCheck: String? = entity.playlistUrlCheck
          if (_tmpPlaylistUrlCheck == null) {
            statement.bindNull(8)
          } else {
            statement.bindText(8, _tmpPlaylistUrlCheck)
          }
          val _tmpGuideUrlCheck: String? = entity.guideUrlCheck
          if (_tmpGuideUrlCheck == null) {
            statement.bindNull(9)
          } else {
            statement.bindText(9, _tmpGuideUrlCheck)
          }
          val _tmpKeyCheck: String? = entity.keyCheck
          if (_tmpKeyCheck == null) {
            statement.bindNull(10)
          } else {
            statement.bindText(10, _tmpKeyCheck)
          }
        }
      }

  private val __insertAdapterOfProgrammeEntity: EntityInsertAdapter<ProgrammeEntity> =
      object : EntityInsertAdapter<ProgrammeEntity>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `programmes` (`id`,`channelId`,`title`,`description`,`startsAtEpochMillis`,`endsAtEpochMillis`) VALUES (nullif(?, 0),?,?,?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: ProgrammeEntity) {
          statement.bindLong(1, entity.id)
          statement.bindText(2, entity.channelId)
          statement.bindText(3, entity.title)
          val _tmpDescription: String? = entity.description
          if (_tmpDescription == null) {
            statement.bindNull(4)
          } else {
            statement.bindText(4, _tmpDescription)
          }
          statement.bindLong(5, entity.startsAtEpochMillis)
          statement.bindLong(6, entity.endsAtEpochMillis)
        }
      }

  public override fun saveProgress(progress: WatchProgressEntity): Unit =
      performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfWatchProgressEntity.insert(_connection, progress)
      }

  public override fun writeChannels(channels: List<ChannelEntity>): Unit =
      performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfChannelEntity.insert(_connection, channels)
      }

  public override fun writeMovies(movies: List<MovieEntity>): Unit = performBlocking(__db, false,
      true) { _connection ->
    __insertAdapterOfMovieEntity.insert(_connection, movies)
  }

  public override fun writeEpisodes(episodes: List<EpisodeEntity>): Unit = performBlocking(__db,
      false, true) { _connection ->
    __insertAdapterOfEpisodeEntity.insert(_connection, episodes)
  }

  public override fun writeSeries(series: List<SeriesEntity>): Unit = performBlocking(__db, false,
      true) { _connection ->
    __insertAdapterOfSeriesEntity.insert(_connection, series)
  }

  public override fun writePlaylist(playlist: PlaylistEntity): Unit = performBlocking(__db, false,
      true) { _connection ->
    __insertAdapterOfPlaylistEntity.insert(_connection, playlist)
  }

  protected override fun insertPlaylist(playlist: PlaylistEntity): Unit = performBlocking(__db,
      false, true) { _connection ->
    __insertAdapterOfPlaylistEntity.insert(_connection, playlist)
  }

  protected override fun insertChannels(channels: List<ChannelEntity>): Unit = performBlocking(__db,
      false, true) { _connection ->
    __insertAdapterOfChannelEntity.insert(_connection, channels)
  }

  public override fun insertProgrammes(programmes: List<ProgrammeEntity>): Unit =
      performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfProgrammeEntity.insert(_connection, programmes)
      }

  protected override fun insertMovies(movies: List<MovieEntity>): Unit = performBlocking(__db,
      false, true) { _connection ->
    __insertAdapterOfMovieEntity.insert(_connection, movies)
  }

  protected override fun insertEpisodes(episodes: List<EpisodeEntity>): Unit = performBlocking(__db,
      false, true) { _connection ->
    __insertAdapterOfEpisodeEntity.insert(_connection, episodes)
  }

  public override fun clearCatalogue(): Unit = performBlocking(__db, false, true) { _connection ->
    super@SnapshotDao_Impl.clearCatalogue()
  }

  public override fun replaceGuideFor(
    key: String,
    programmes: List<ProgrammeEntity>,
    fetchedFrom: Long,
  ): Unit = performBlocking(__db, false, true) { _connection ->
    super@SnapshotDao_Impl.replaceGuideFor(key, programmes, fetchedFrom)
  }

  public override fun replace(
    snapshot: PlaylistSnapshot,
    cipher: CipherService,
  ): Unit = performBlocking(__db, false, true) { _connection ->
    super@SnapshotDao_Impl.replace(snapshot, cipher)
  }

  public override fun replaceProgrammes(programmes: List<ProgrammeEntity>): Unit =
      performBlocking(__db, false, true) { _connection ->
        super@SnapshotDao_Impl.replaceProgrammes(programmes)
      }

  public override fun channelStates(ids: List<String>): List<ChannelState> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT id, position, digest, favorite, lastWatchedAtEpochMillis FROM channels WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = 0
        val _columnIndexOfPosition: Int = 1
        val _columnIndexOfDigest: Int = 2
        val _columnIndexOfFavorite: Int = 3
        val _columnIndexOfLastWatchedAtEpochMillis: Int = 4
        val _result: MutableList<ChannelState> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: ChannelState
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpDigest: String?
          if (_stmt.isNull(_columnIndexOfDigest)) {
            _tmpDigest = null
          } else {
            _tmpDigest = _stmt.getText(_columnIndexOfDigest)
          }
          val _tmpFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfFavorite).toInt()
          _tmpFavorite = _tmp != 0
          val _tmpLastWatchedAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfLastWatchedAtEpochMillis)) {
            _tmpLastWatchedAtEpochMillis = null
          } else {
            _tmpLastWatchedAtEpochMillis = _stmt.getLong(_columnIndexOfLastWatchedAtEpochMillis)
          }
          _item_1 =
              ChannelState(_tmpId,_tmpPosition,_tmpDigest,_tmpFavorite,_tmpLastWatchedAtEpochMillis)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun movieStates(ids: List<String>): List<RowState> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT id, position, digest FROM movies WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = 0
        val _columnIndexOfPosition: Int = 1
        val _columnIndexOfDigest: Int = 2
        val _result: MutableList<RowState> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: RowState
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpDigest: String?
          if (_stmt.isNull(_columnIndexOfDigest)) {
            _tmpDigest = null
          } else {
            _tmpDigest = _stmt.getText(_columnIndexOfDigest)
          }
          _item_1 = RowState(_tmpId,_tmpPosition,_tmpDigest)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun episodeStates(ids: List<String>): List<RowState> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT id, position, digest FROM episodes WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = 0
        val _columnIndexOfPosition: Int = 1
        val _columnIndexOfDigest: Int = 2
        val _result: MutableList<RowState> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: RowState
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpDigest: String?
          if (_stmt.isNull(_columnIndexOfDigest)) {
            _tmpDigest = null
          } else {
            _tmpDigest = _stmt.getText(_columnIndexOfDigest)
          }
          _item_1 = RowState(_tmpId,_tmpPosition,_tmpDigest)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun seriesStates(ids: List<String>): List<RowState> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT id, position, digest FROM series WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = 0
        val _columnIndexOfPosition: Int = 1
        val _columnIndexOfDigest: Int = 2
        val _result: MutableList<RowState> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: RowState
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpDigest: String?
          if (_stmt.isNull(_columnIndexOfDigest)) {
            _tmpDigest = null
          } else {
            _tmpDigest = _stmt.getText(_columnIndexOfDigest)
          }
          _item_1 = RowState(_tmpId,_tmpPosition,_tmpDigest)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun channelCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM channels"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun seriesRowCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM series"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun guideReachesTo(): Long? {
    val _sql: String = "SELECT MAX(endsAtEpochMillis) FROM programmes"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Long?
        if (_stmt.step()) {
          val _tmp: Long?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun channelsWithGuideIdCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM channels WHERE epgId IS NOT NULL AND epgId != ''"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun channelsCoveredCount(afterMillis: Long): Int {
    val _sql: String = "SELECT COUNT(*) FROM channels c WHERE c.epgId IS NOT NULL AND EXISTS (SELECT 1 FROM programmes p WHERE p.channelId = c.epgId AND p.endsAtEpochMillis > ?)"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, afterMillis)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun channelsMatchedCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM channels c WHERE c.epgId IS NOT NULL AND EXISTS (SELECT 1 FROM programmes p WHERE p.channelId = c.epgId)"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun progressIds(): List<String> {
    val _sql: String = "SELECT contentId FROM watch_progress"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun progressOf(contentId: String): WatchProgressEntity? {
    val _sql: String = "SELECT * FROM watch_progress WHERE contentId = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, contentId)
        val _columnIndexOfContentId: Int = getColumnIndexOrThrow(_stmt, "contentId")
        val _columnIndexOfPositionMillis: Int = getColumnIndexOrThrow(_stmt, "positionMillis")
        val _columnIndexOfDurationMillis: Int = getColumnIndexOrThrow(_stmt, "durationMillis")
        val _columnIndexOfUpdatedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "updatedAtEpochMillis")
        val _result: WatchProgressEntity?
        if (_stmt.step()) {
          val _tmpContentId: String
          _tmpContentId = _stmt.getText(_columnIndexOfContentId)
          val _tmpPositionMillis: Long
          _tmpPositionMillis = _stmt.getLong(_columnIndexOfPositionMillis)
          val _tmpDurationMillis: Long
          _tmpDurationMillis = _stmt.getLong(_columnIndexOfDurationMillis)
          val _tmpUpdatedAtEpochMillis: Long
          _tmpUpdatedAtEpochMillis = _stmt.getLong(_columnIndexOfUpdatedAtEpochMillis)
          _result =
              WatchProgressEntity(_tmpContentId,_tmpPositionMillis,_tmpDurationMillis,_tmpUpdatedAtEpochMillis)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun progressFor(ids: List<String>): List<WatchProgressEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM watch_progress WHERE contentId IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfContentId: Int = getColumnIndexOrThrow(_stmt, "contentId")
        val _columnIndexOfPositionMillis: Int = getColumnIndexOrThrow(_stmt, "positionMillis")
        val _columnIndexOfDurationMillis: Int = getColumnIndexOrThrow(_stmt, "durationMillis")
        val _columnIndexOfUpdatedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "updatedAtEpochMillis")
        val _result: MutableList<WatchProgressEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: WatchProgressEntity
          val _tmpContentId: String
          _tmpContentId = _stmt.getText(_columnIndexOfContentId)
          val _tmpPositionMillis: Long
          _tmpPositionMillis = _stmt.getLong(_columnIndexOfPositionMillis)
          val _tmpDurationMillis: Long
          _tmpDurationMillis = _stmt.getLong(_columnIndexOfDurationMillis)
          val _tmpUpdatedAtEpochMillis: Long
          _tmpUpdatedAtEpochMillis = _stmt.getLong(_columnIndexOfUpdatedAtEpochMillis)
          _item_1 =
              WatchProgressEntity(_tmpContentId,_tmpPositionMillis,_tmpDurationMillis,_tmpUpdatedAtEpochMillis)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun existingContentIds(ids: List<String>): List<String> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT id FROM movies WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") UNION SELECT id FROM episodes WHERE id IN (")
    val _inputSize_1: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize_1)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        var _argIndex_1: Int = 1 + _inputSize
        for (_item_1: String in ids) {
          _stmt.bindText(_argIndex_1, _item_1)
          _argIndex_1++
        }
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item_2: String
          _item_2 = _stmt.getText(0)
          _result.add(_item_2)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun catchupWindows(): List<CatchupWindow> {
    val _sql: String = "SELECT epgId, catchupDays FROM channels WHERE catchup = 1 AND epgId IS NOT NULL"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfEpgId: Int = 0
        val _columnIndexOfCatchupDays: Int = 1
        val _result: MutableList<CatchupWindow> = mutableListOf()
        while (_stmt.step()) {
          val _item: CatchupWindow
          val _tmpEpgId: String
          _tmpEpgId = _stmt.getText(_columnIndexOfEpgId)
          val _tmpCatchupDays: Int?
          if (_stmt.isNull(_columnIndexOfCatchupDays)) {
            _tmpCatchupDays = null
          } else {
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfCatchupDays).toInt()
            _tmpCatchupDays = _tmp
          }
          _item = CatchupWindow(_tmpEpgId,_tmpCatchupDays)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun allProgress(): List<WatchProgressEntity> {
    val _sql: String = "SELECT * FROM watch_progress ORDER BY updatedAtEpochMillis DESC LIMIT 500"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfContentId: Int = getColumnIndexOrThrow(_stmt, "contentId")
        val _columnIndexOfPositionMillis: Int = getColumnIndexOrThrow(_stmt, "positionMillis")
        val _columnIndexOfDurationMillis: Int = getColumnIndexOrThrow(_stmt, "durationMillis")
        val _columnIndexOfUpdatedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "updatedAtEpochMillis")
        val _result: MutableList<WatchProgressEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WatchProgressEntity
          val _tmpContentId: String
          _tmpContentId = _stmt.getText(_columnIndexOfContentId)
          val _tmpPositionMillis: Long
          _tmpPositionMillis = _stmt.getLong(_columnIndexOfPositionMillis)
          val _tmpDurationMillis: Long
          _tmpDurationMillis = _stmt.getLong(_columnIndexOfDurationMillis)
          val _tmpUpdatedAtEpochMillis: Long
          _tmpUpdatedAtEpochMillis = _stmt.getLong(_columnIndexOfUpdatedAtEpochMillis)
          _item =
              WatchProgressEntity(_tmpContentId,_tmpPositionMillis,_tmpDurationMillis,_tmpUpdatedAtEpochMillis)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun playlist(): PlaylistEntity {
    val _sql: String = "SELECT * FROM playlists WHERE id = 0"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfEpgUrl: Int = getColumnIndexOrThrow(_stmt, "epgUrlCiphertext")
        val _columnIndexOfPlaylistEtag: Int = getColumnIndexOrThrow(_stmt, "playlistEtag")
        val _columnIndexOfPlaylistLastModified: Int = getColumnIndexOrThrow(_stmt,
            "playlistLastModified")
        val _columnIndexOfGuideEtag: Int = getColumnIndexOrThrow(_stmt, "guideEtag")
        val _columnIndexOfGuideLastModified: Int = getColumnIndexOrThrow(_stmt, "guideLastModified")
        val _columnIndexOfPlaylistUrlCheck: Int = getColumnIndexOrThrow(_stmt, "playlistUrlCheck")
        val _columnIndexOfGuideUrlCheck: Int = getColumnIndexOrThrow(_stmt, "guideUrlCheck")
        val _columnIndexOfKeyCheck: Int = getColumnIndexOrThrow(_stmt, "keyCheck")
        val _result: PlaylistEntity
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpEpgUrlCiphertext: String?
          if (_stmt.isNull(_columnIndexOfEpgUrl)) {
            _tmpEpgUrlCiphertext = null
          } else {
            _tmpEpgUrlCiphertext = _stmt.getText(_columnIndexOfEpgUrl)
          }
          val _tmpPlaylistEtag: String?
          if (_stmt.isNull(_columnIndexOfPlaylistEtag)) {
            _tmpPlaylistEtag = null
          } else {
            _tmpPlaylistEtag = _stmt.getText(_columnIndexOfPlaylistEtag)
          }
          val _tmpPlaylistLastModified: String?
          if (_stmt.isNull(_columnIndexOfPlaylistLastModified)) {
            _tmpPlaylistLastModified = null
          } else {
            _tmpPlaylistLastModified = _stmt.getText(_columnIndexOfPlaylistLastModified)
          }
          val _tmpGuideEtag: String?
          if (_stmt.isNull(_columnIndexOfGuideEtag)) {
            _tmpGuideEtag = null
          } else {
            _tmpGuideEtag = _stmt.getText(_columnIndexOfGuideEtag)
          }
          val _tmpGuideLastModified: String?
          if (_stmt.isNull(_columnIndexOfGuideLastModified)) {
            _tmpGuideLastModified = null
          } else {
            _tmpGuideLastModified = _stmt.getText(_columnIndexOfGuideLastModified)
          }
          val _tmpPlaylistUrlCheck: String?
          if (_stmt.isNull(_columnIndexOfPlaylistUrlCheck)) {
            _tmpPlaylistUrlCheck = null
          } else {
            _tmpPlaylistUrlCheck = _stmt.getText(_columnIndexOfPlaylistUrlCheck)
          }
          val _tmpGuideUrlCheck: String?
          if (_stmt.isNull(_columnIndexOfGuideUrlCheck)) {
            _tmpGuideUrlCheck = null
          } else {
            _tmpGuideUrlCheck = _stmt.getText(_columnIndexOfGuideUrlCheck)
          }
          val _tmpKeyCheck: String?
          if (_stmt.isNull(_columnIndexOfKeyCheck)) {
            _tmpKeyCheck = null
          } else {
            _tmpKeyCheck = _stmt.getText(_columnIndexOfKeyCheck)
          }
          _result =
              PlaylistEntity(_tmpId,_tmpName,_tmpEpgUrlCiphertext,_tmpPlaylistEtag,_tmpPlaylistLastModified,_tmpGuideEtag,_tmpGuideLastModified,_tmpPlaylistUrlCheck,_tmpGuideUrlCheck,_tmpKeyCheck)
        } else {
          throw IllegalStateException("The query result was empty, but expected a single row to return a NON-NULL object of type <com.sytatec.iptvplayer.`data`.PlaylistEntity>.")
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun channels(): List<ChannelEntity> {
    val _sql: String =
        "SELECT * FROM channels ORDER BY position, groupName, name, id"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfGroup: Int = getColumnIndexOrThrow(_stmt, "groupName")
        val _columnIndexOfStreamUrlCiphertext: Int = getColumnIndexOrThrow(_stmt,
            "streamUrlCiphertext")
        val _columnIndexOfLogoUrlCiphertext: Int = getColumnIndexOrThrow(_stmt,
            "logoUrlCiphertext")
        val _columnIndexOfEpgId: Int = getColumnIndexOrThrow(_stmt, "epgId")
        val _columnIndexOfFavorite: Int = getColumnIndexOrThrow(_stmt, "favorite")
        val _columnIndexOfLastWatchedAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "lastWatchedAtEpochMillis")
        val _columnIndexOfDigest: Int = getColumnIndexOrThrow(_stmt, "digest")
        val _columnIndexOfCatchup: Int = getColumnIndexOrThrow(_stmt, "catchup")
        val _columnIndexOfCatchupDays: Int = getColumnIndexOrThrow(_stmt, "catchupDays")
        val _result: MutableList<ChannelEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChannelEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpGroup: String
          _tmpGroup = _stmt.getText(_columnIndexOfGroup)
          val _tmpStreamUrlCiphertext: String
          _tmpStreamUrlCiphertext = _stmt.getText(_columnIndexOfStreamUrlCiphertext)
          val _tmpLogoUrlCiphertext: String?
          if (_stmt.isNull(_columnIndexOfLogoUrlCiphertext)) {
            _tmpLogoUrlCiphertext = null
          } else {
            _tmpLogoUrlCiphertext = _stmt.getText(_columnIndexOfLogoUrlCiphertext)
          }
          val _tmpEpgId: String?
          if (_stmt.isNull(_columnIndexOfEpgId)) {
            _tmpEpgId = null
          } else {
            _tmpEpgId = _stmt.getText(_columnIndexOfEpgId)
          }
          val _tmpFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfFavorite).toInt()
          _tmpFavorite = _tmp != 0
          val _tmpLastWatchedAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfLastWatchedAtEpochMillis)) {
            _tmpLastWatchedAtEpochMillis = null
          } else {
            _tmpLastWatchedAtEpochMillis = _stmt.getLong(_columnIndexOfLastWatchedAtEpochMillis)
          }
          val _tmpDigest: String?
          if (_stmt.isNull(_columnIndexOfDigest)) {
            _tmpDigest = null
          } else {
            _tmpDigest = _stmt.getText(_columnIndexOfDigest)
          }
          val _tmpCatchup: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfCatchup).toInt()
          _tmpCatchup = _tmp_1 != 0
          val _tmpCatchupDays: Int?
          if (_stmt.isNull(_columnIndexOfCatchupDays)) {
            _tmpCatchupDays = null
          } else {
            val _tmp_2: Int
            _tmp_2 = _stmt.getLong(_columnIndexOfCatchupDays).toInt()
            _tmpCatchupDays = _tmp_2
          }
          _item =
              ChannelEntity(_tmpId,_tmpPosition,_tmpName,_tmpGroup,_tmpStreamUrlCiphertext,_tmpLogoUrlCiphertext,_tmpEpgId,_tmpFavorite,_tmpLastWatchedAtEpochMillis,_tmpDigest,_tmpCatchup,_tmpCatchupDays)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun channelSummaries(): List<ChannelSummary> {
    val _sql: String =
        "SELECT id, name, groupName, epgId, favorite, lastWatchedAtEpochMillis, catchup FROM channels ORDER BY position, groupName, name, id"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = 0
        val _columnIndexOfName: Int = 1
        val _columnIndexOfGroup: Int = 2
        val _columnIndexOfEpgId: Int = 3
        val _columnIndexOfFavorite: Int = 4
        val _columnIndexOfLastWatchedAtEpochMillis: Int = 5
        val _columnIndexOfCatchup: Int = 6
        val _result: MutableList<ChannelSummary> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChannelSummary
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpGroup: String
          _tmpGroup = _stmt.getText(_columnIndexOfGroup)
          val _tmpEpgId: String?
          if (_stmt.isNull(_columnIndexOfEpgId)) {
            _tmpEpgId = null
          } else {
            _tmpEpgId = _stmt.getText(_columnIndexOfEpgId)
          }
          val _tmpFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfFavorite).toInt()
          _tmpFavorite = _tmp != 0
          val _tmpLastWatchedAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfLastWatchedAtEpochMillis)) {
            _tmpLastWatchedAtEpochMillis = null
          } else {
            _tmpLastWatchedAtEpochMillis = _stmt.getLong(_columnIndexOfLastWatchedAtEpochMillis)
          }
          val _tmpCatchup: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfCatchup).toInt()
          _tmpCatchup = _tmp_1 != 0
          _item =
              ChannelSummary(_tmpId,_tmpName,_tmpGroup,_tmpEpgId,_tmpFavorite,_tmpLastWatchedAtEpochMillis,_tmpCatchup)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun channelStream(id: String): String? {
    val _sql: String = "SELECT streamUrlCiphertext FROM channels WHERE id = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun channelLogo(id: String): String? {
    val _sql: String = "SELECT logoUrlCiphertext FROM channels WHERE id = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  protected override fun personalization(): List<ChannelPersonalization> {
    val _sql: String = "SELECT id, favorite, lastWatchedAtEpochMillis FROM channels"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = 0
        val _columnIndexOfFavorite: Int = 1
        val _columnIndexOfLastWatchedAtEpochMillis: Int = 2
        val _result: MutableList<ChannelPersonalization> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChannelPersonalization
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfFavorite).toInt()
          _tmpFavorite = _tmp != 0
          val _tmpLastWatchedAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfLastWatchedAtEpochMillis)) {
            _tmpLastWatchedAtEpochMillis = null
          } else {
            _tmpLastWatchedAtEpochMillis = _stmt.getLong(_columnIndexOfLastWatchedAtEpochMillis)
          }
          _item = ChannelPersonalization(_tmpId,_tmpFavorite,_tmpLastWatchedAtEpochMillis)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun personalizationSnapshot(): List<ChannelPersonalization> {
    val _sql: String = "SELECT id, favorite, lastWatchedAtEpochMillis FROM channels"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = 0
        val _columnIndexOfFavorite: Int = 1
        val _columnIndexOfLastWatchedAtEpochMillis: Int = 2
        val _result: MutableList<ChannelPersonalization> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChannelPersonalization
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfFavorite).toInt()
          _tmpFavorite = _tmp != 0
          val _tmpLastWatchedAtEpochMillis: Long?
          if (_stmt.isNull(_columnIndexOfLastWatchedAtEpochMillis)) {
            _tmpLastWatchedAtEpochMillis = null
          } else {
            _tmpLastWatchedAtEpochMillis = _stmt.getLong(_columnIndexOfLastWatchedAtEpochMillis)
          }
          _item = ChannelPersonalization(_tmpId,_tmpFavorite,_tmpLastWatchedAtEpochMillis)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun movies(): List<MovieEntity> {
    val _sql: String = "SELECT * FROM movies ORDER BY position"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfGroup: Int = getColumnIndexOrThrow(_stmt, "groupName")
        val _columnIndexOfStreamUrlCiphertext: Int = getColumnIndexOrThrow(_stmt,
            "streamUrlCiphertext")
        val _columnIndexOfLogoUrlCiphertext: Int = getColumnIndexOrThrow(_stmt,
            "logoUrlCiphertext")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
        val _columnIndexOfDigest: Int = getColumnIndexOrThrow(_stmt, "digest")
        val _result: MutableList<MovieEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MovieEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpGroup: String
          _tmpGroup = _stmt.getText(_columnIndexOfGroup)
          val _tmpStreamUrlCiphertext: String
          _tmpStreamUrlCiphertext = _stmt.getText(_columnIndexOfStreamUrlCiphertext)
          val _tmpLogoUrlCiphertext: String?
          if (_stmt.isNull(_columnIndexOfLogoUrlCiphertext)) {
            _tmpLogoUrlCiphertext = null
          } else {
            _tmpLogoUrlCiphertext = _stmt.getText(_columnIndexOfLogoUrlCiphertext)
          }
          val _tmpYear: Int?
          if (_stmt.isNull(_columnIndexOfYear)) {
            _tmpYear = null
          } else {
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfYear).toInt()
            _tmpYear = _tmp
          }
          val _tmpTags: String
          _tmpTags = _stmt.getText(_columnIndexOfTags)
          val _tmpDigest: String?
          if (_stmt.isNull(_columnIndexOfDigest)) {
            _tmpDigest = null
          } else {
            _tmpDigest = _stmt.getText(_columnIndexOfDigest)
          }
          _item =
              MovieEntity(_tmpId,_tmpPosition,_tmpTitle,_tmpGroup,_tmpStreamUrlCiphertext,_tmpLogoUrlCiphertext,_tmpYear,_tmpTags,_tmpDigest)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun episodes(): List<EpisodeEntity> {
    val _sql: String = "SELECT * FROM episodes ORDER BY seriesId, season, number, position"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "seriesId")
        val _columnIndexOfSeriesTitle: Int = getColumnIndexOrThrow(_stmt, "seriesTitle")
        val _columnIndexOfSeason: Int = getColumnIndexOrThrow(_stmt, "season")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfGroup: Int = getColumnIndexOrThrow(_stmt, "groupName")
        val _columnIndexOfStreamUrlCiphertext: Int = getColumnIndexOrThrow(_stmt,
            "streamUrlCiphertext")
        val _columnIndexOfLogoUrlCiphertext: Int = getColumnIndexOrThrow(_stmt,
            "logoUrlCiphertext")
        val _columnIndexOfDigest: Int = getColumnIndexOrThrow(_stmt, "digest")
        val _result: MutableList<EpisodeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EpisodeEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpSeriesId: String
          _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
          val _tmpSeriesTitle: String
          _tmpSeriesTitle = _stmt.getText(_columnIndexOfSeriesTitle)
          val _tmpSeason: Int
          _tmpSeason = _stmt.getLong(_columnIndexOfSeason).toInt()
          val _tmpNumber: Int
          _tmpNumber = _stmt.getLong(_columnIndexOfNumber).toInt()
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpGroup: String
          _tmpGroup = _stmt.getText(_columnIndexOfGroup)
          val _tmpStreamUrlCiphertext: String
          _tmpStreamUrlCiphertext = _stmt.getText(_columnIndexOfStreamUrlCiphertext)
          val _tmpLogoUrlCiphertext: String?
          if (_stmt.isNull(_columnIndexOfLogoUrlCiphertext)) {
            _tmpLogoUrlCiphertext = null
          } else {
            _tmpLogoUrlCiphertext = _stmt.getText(_columnIndexOfLogoUrlCiphertext)
          }
          val _tmpDigest: String?
          if (_stmt.isNull(_columnIndexOfDigest)) {
            _tmpDigest = null
          } else {
            _tmpDigest = _stmt.getText(_columnIndexOfDigest)
          }
          _item =
              EpisodeEntity(_tmpId,_tmpPosition,_tmpSeriesId,_tmpSeriesTitle,_tmpSeason,_tmpNumber,_tmpTitle,_tmpGroup,_tmpStreamUrlCiphertext,_tmpLogoUrlCiphertext,_tmpDigest)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun movieGroupCounts(): List<GroupCount> {
    val _sql: String = "SELECT groupName AS name, COUNT(*) AS count FROM movies GROUP BY groupName ORDER BY MIN(position), name"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfName: Int = 0
        val _columnIndexOfCount: Int = 1
        val _result: MutableList<GroupCount> = mutableListOf()
        while (_stmt.step()) {
          val _item: GroupCount
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCount: Int
          _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
          _item = GroupCount(_tmpName,_tmpCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun seriesGroupCounts(): List<GroupCount> {
    val _sql: String = "SELECT groupName AS name, COUNT(DISTINCT seriesId) AS count FROM episodes GROUP BY groupName ORDER BY MIN(position), name"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfName: Int = 0
        val _columnIndexOfCount: Int = 1
        val _result: MutableList<GroupCount> = mutableListOf()
        while (_stmt.step()) {
          val _item: GroupCount
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCount: Int
          _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
          _item = GroupCount(_tmpName,_tmpCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun movieCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM movies"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun episodeCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM episodes"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun movieSummariesIn(group: String): List<MovieSummary> {
    val _sql: String = "SELECT id, title, groupName, year, tags FROM movies WHERE groupName = ? ORDER BY position"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, group)
        val _columnIndexOfId: Int = 0
        val _columnIndexOfTitle: Int = 1
        val _columnIndexOfGroup: Int = 2
        val _columnIndexOfYear: Int = 3
        val _columnIndexOfTags: Int = 4
        val _result: MutableList<MovieSummary> = mutableListOf()
        while (_stmt.step()) {
          val _item: MovieSummary
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpGroup: String
          _tmpGroup = _stmt.getText(_columnIndexOfGroup)
          val _tmpYear: Int?
          if (_stmt.isNull(_columnIndexOfYear)) {
            _tmpYear = null
          } else {
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfYear).toInt()
            _tmpYear = _tmp
          }
          val _tmpTags: String
          _tmpTags = _stmt.getText(_columnIndexOfTags)
          _item = MovieSummary(_tmpId,_tmpTitle,_tmpGroup,_tmpYear,_tmpTags)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  // a, b and c filter the titles; pa, pb and pc rank the matching titles first.
  public override fun searchMovies(
    a: String,
    b: String,
    c: String,
    pa: String,
    pb: String,
    pc: String,
    hidden: List<String>,
    limit: Int,
  ): List<MovieSummary> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT id, title, groupName, year, tags FROM movies WHERE (title LIKE ")
    _stringBuilder.append("?")
    _stringBuilder.append(" ESCAPE '\\' OR title LIKE ")
    _stringBuilder.append("?")
    _stringBuilder.append(" ESCAPE '\\' OR title LIKE ")
    _stringBuilder.append("?")
    _stringBuilder.append(" ESCAPE '\\') AND groupName NOT IN (")
    val _inputSize: Int = hidden.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") ORDER BY (title LIKE ")
    _stringBuilder.append("?")
    _stringBuilder.append(" ESCAPE '\\' OR title LIKE ")
    _stringBuilder.append("?")
    _stringBuilder.append(" ESCAPE '\\' OR title LIKE ")
    _stringBuilder.append("?")
    _stringBuilder.append(" ESCAPE '\\') DESC, position LIMIT ")
    _stringBuilder.append("?")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, a)
        _argIndex = 2
        _stmt.bindText(_argIndex, b)
        _argIndex = 3
        _stmt.bindText(_argIndex, c)
        var _argIndex_1: Int = 4
        for (_item: String in hidden) {
          _stmt.bindText(_argIndex_1, _item)
          _argIndex_1++
        }
        _argIndex = 4 + _inputSize
        _stmt.bindText(_argIndex, pa)
        _argIndex = 5 + _inputSize
        _stmt.bindText(_argIndex, pb)
        _argIndex = 6 + _inputSize
        _stmt.bindText(_argIndex, pc)
        _argIndex = 7 + _inputSize
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = 0
        val _columnIndexOfTitle: Int = 1
        val _columnIndexOfGroup: Int = 2
        val _columnIndexOfYear: Int = 3
        val _columnIndexOfTags: Int = 4
        val _result: MutableList<MovieSummary> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: MovieSummary
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpGroup: String
          _tmpGroup = _stmt.getText(_columnIndexOfGroup)
          val _tmpYear: Int?
          if (_stmt.isNull(_columnIndexOfYear)) {
            _tmpYear = null
          } else {
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfYear).toInt()
            _tmpYear = _tmp
          }
          val _tmpTags: String
          _tmpTags = _stmt.getText(_columnIndexOfTags)
          _item_1 = MovieSummary(_tmpId,_tmpTitle,_tmpGroup,_tmpYear,_tmpTags)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun searchListedSeries(
    a: String,
    b: String,
    c: String,
    pa: String,
    pb: String,
    pc: String,
    hidden: List<String>,
    limit: Int,
  ): List<SeriesEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM series WHERE (title LIKE ")
    _stringBuilder.append("?")
    _stringBuilder.append(" ESCAPE '\\' OR title LIKE ")
    _stringBuilder.append("?")
    _stringBuilder.append(" ESCAPE '\\' OR title LIKE ")
    _stringBuilder.append("?")
    _stringBuilder.append(" ESCAPE '\\') AND groupName NOT IN (")
    val _inputSize: Int = hidden.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") ORDER BY (title LIKE ")
    _stringBuilder.append("?")
    _stringBuilder.append(" ESCAPE '\\' OR title LIKE ")
    _stringBuilder.append("?")
    _stringBuilder.append(" ESCAPE '\\' OR title LIKE ")
    _stringBuilder.append("?")
    _stringBuilder.append(" ESCAPE '\\') DESC, position LIMIT ")
    _stringBuilder.append("?")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, a)
        _argIndex = 2
        _stmt.bindText(_argIndex, b)
        _argIndex = 3
        _stmt.bindText(_argIndex, c)
        var _argIndex_1: Int = 4
        for (_item: String in hidden) {
          _stmt.bindText(_argIndex_1, _item)
          _argIndex_1++
        }
        _argIndex = 4 + _inputSize
        _stmt.bindText(_argIndex, pa)
        _argIndex = 5 + _inputSize
        _stmt.bindText(_argIndex, pb)
        _argIndex = 6 + _inputSize
        _stmt.bindText(_argIndex, pc)
        _argIndex = 7 + _inputSize
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfGroup: Int = getColumnIndexOrThrow(_stmt, "groupName")
        val _columnIndexOfCoverUrlCiphertext: Int = getColumnIndexOrThrow(_stmt,
            "coverUrlCiphertext")
        val _columnIndexOfProviderSeriesId: Int = getColumnIndexOrThrow(_stmt,
            "providerSeriesId")
        val _columnIndexOfDigest: Int = getColumnIndexOrThrow(_stmt, "digest")
        val _result: MutableList<SeriesEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: SeriesEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpGroup: String
          _tmpGroup = _stmt.getText(_columnIndexOfGroup)
          val _tmpCoverUrlCiphertext: String?
          if (_stmt.isNull(_columnIndexOfCoverUrlCiphertext)) {
            _tmpCoverUrlCiphertext = null
          } else {
            _tmpCoverUrlCiphertext = _stmt.getText(_columnIndexOfCoverUrlCiphertext)
          }
          val _tmpProviderSeriesId: String?
          if (_stmt.isNull(_columnIndexOfProviderSeriesId)) {
            _tmpProviderSeriesId = null
          } else {
            _tmpProviderSeriesId = _stmt.getText(_columnIndexOfProviderSeriesId)
          }
          val _tmpDigest: String?
          if (_stmt.isNull(_columnIndexOfDigest)) {
            _tmpDigest = null
          } else {
            _tmpDigest = _stmt.getText(_columnIndexOfDigest)
          }
          _item_1 =
              SeriesEntity(_tmpId,_tmpPosition,_tmpTitle,_tmpGroup,_tmpCoverUrlCiphertext,_tmpProviderSeriesId,_tmpDigest)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun searchEpisodeSeries(
    a: String,
    b: String,
    c: String,
    pa: String,
    pb: String,
    pc: String,
    hidden: List<String>,
    limit: Int,
  ): List<SeriesSummary> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT seriesId, MIN(seriesTitle) AS seriesTitle, MIN(groupName) AS groupName, COUNT(*) AS episodeCount, COUNT(DISTINCT season) AS seasonCount FROM episodes WHERE (seriesTitle LIKE ")
    _stringBuilder.append("?")
    _stringBuilder.append(" ESCAPE '\\' OR seriesTitle LIKE ")
    _stringBuilder.append("?")
    _stringBuilder.append(" ESCAPE '\\' OR seriesTitle LIKE ")
    _stringBuilder.append("?")
    _stringBuilder.append(" ESCAPE '\\') AND groupName NOT IN (")
    val _inputSize: Int = hidden.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") GROUP BY seriesId ORDER BY (seriesTitle LIKE ")
    _stringBuilder.append("?")
    _stringBuilder.append(" ESCAPE '\\' OR seriesTitle LIKE ")
    _stringBuilder.append("?")
    _stringBuilder.append(" ESCAPE '\\' OR seriesTitle LIKE ")
    _stringBuilder.append("?")
    _stringBuilder.append(" ESCAPE '\\') DESC, MIN(position) LIMIT ")
    _stringBuilder.append("?")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, a)
        _argIndex = 2
        _stmt.bindText(_argIndex, b)
        _argIndex = 3
        _stmt.bindText(_argIndex, c)
        var _argIndex_1: Int = 4
        for (_item: String in hidden) {
          _stmt.bindText(_argIndex_1, _item)
          _argIndex_1++
        }
        _argIndex = 4 + _inputSize
        _stmt.bindText(_argIndex, pa)
        _argIndex = 5 + _inputSize
        _stmt.bindText(_argIndex, pb)
        _argIndex = 6 + _inputSize
        _stmt.bindText(_argIndex, pc)
        _argIndex = 7 + _inputSize
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfSeriesId: Int = 0
        val _columnIndexOfSeriesTitle: Int = 1
        val _columnIndexOfGroup: Int = 2
        val _columnIndexOfEpisodeCount: Int = 3
        val _columnIndexOfSeasonCount: Int = 4
        val _result: MutableList<SeriesSummary> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: SeriesSummary
          val _tmpSeriesId: String
          _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
          val _tmpSeriesTitle: String
          _tmpSeriesTitle = _stmt.getText(_columnIndexOfSeriesTitle)
          val _tmpGroup: String
          _tmpGroup = _stmt.getText(_columnIndexOfGroup)
          val _tmpEpisodeCount: Int
          _tmpEpisodeCount = _stmt.getLong(_columnIndexOfEpisodeCount).toInt()
          val _tmpSeasonCount: Int
          _tmpSeasonCount = _stmt.getLong(_columnIndexOfSeasonCount).toInt()
          _item_1 =
              SeriesSummary(_tmpSeriesId,_tmpSeriesTitle,_tmpGroup,_tmpEpisodeCount,_tmpSeasonCount)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun movieSummariesById(ids: List<String>): List<MovieSummary> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT id, title, groupName, year, tags FROM movies WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = 0
        val _columnIndexOfTitle: Int = 1
        val _columnIndexOfGroup: Int = 2
        val _columnIndexOfYear: Int = 3
        val _columnIndexOfTags: Int = 4
        val _result: MutableList<MovieSummary> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: MovieSummary
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpGroup: String
          _tmpGroup = _stmt.getText(_columnIndexOfGroup)
          val _tmpYear: Int?
          if (_stmt.isNull(_columnIndexOfYear)) {
            _tmpYear = null
          } else {
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfYear).toInt()
            _tmpYear = _tmp
          }
          val _tmpTags: String
          _tmpTags = _stmt.getText(_columnIndexOfTags)
          _item_1 = MovieSummary(_tmpId,_tmpTitle,_tmpGroup,_tmpYear,_tmpTags)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun listedSeriesIn(group: String): List<SeriesEntity> {
    val _sql: String = "SELECT * FROM series WHERE groupName = ? ORDER BY position"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, group)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfGroup: Int = getColumnIndexOrThrow(_stmt, "groupName")
        val _columnIndexOfCoverUrlCiphertext: Int = getColumnIndexOrThrow(_stmt,
            "coverUrlCiphertext")
        val _columnIndexOfProviderSeriesId: Int = getColumnIndexOrThrow(_stmt,
            "providerSeriesId")
        val _columnIndexOfDigest: Int = getColumnIndexOrThrow(_stmt, "digest")
        val _result: MutableList<SeriesEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SeriesEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpGroup: String
          _tmpGroup = _stmt.getText(_columnIndexOfGroup)
          val _tmpCoverUrlCiphertext: String?
          if (_stmt.isNull(_columnIndexOfCoverUrlCiphertext)) {
            _tmpCoverUrlCiphertext = null
          } else {
            _tmpCoverUrlCiphertext = _stmt.getText(_columnIndexOfCoverUrlCiphertext)
          }
          val _tmpProviderSeriesId: String?
          if (_stmt.isNull(_columnIndexOfProviderSeriesId)) {
            _tmpProviderSeriesId = null
          } else {
            _tmpProviderSeriesId = _stmt.getText(_columnIndexOfProviderSeriesId)
          }
          val _tmpDigest: String?
          if (_stmt.isNull(_columnIndexOfDigest)) {
            _tmpDigest = null
          } else {
            _tmpDigest = _stmt.getText(_columnIndexOfDigest)
          }
          _item =
              SeriesEntity(_tmpId,_tmpPosition,_tmpTitle,_tmpGroup,_tmpCoverUrlCiphertext,_tmpProviderSeriesId,_tmpDigest)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun listedSeries(id: String): SeriesEntity? {
    val _sql: String = "SELECT * FROM series WHERE id = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfGroup: Int = getColumnIndexOrThrow(_stmt, "groupName")
        val _columnIndexOfCoverUrlCiphertext: Int = getColumnIndexOrThrow(_stmt,
            "coverUrlCiphertext")
        val _columnIndexOfProviderSeriesId: Int = getColumnIndexOrThrow(_stmt,
            "providerSeriesId")
        val _columnIndexOfDigest: Int = getColumnIndexOrThrow(_stmt, "digest")
        val _result: SeriesEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpGroup: String
          _tmpGroup = _stmt.getText(_columnIndexOfGroup)
          val _tmpCoverUrlCiphertext: String?
          if (_stmt.isNull(_columnIndexOfCoverUrlCiphertext)) {
            _tmpCoverUrlCiphertext = null
          } else {
            _tmpCoverUrlCiphertext = _stmt.getText(_columnIndexOfCoverUrlCiphertext)
          }
          val _tmpProviderSeriesId: String?
          if (_stmt.isNull(_columnIndexOfProviderSeriesId)) {
            _tmpProviderSeriesId = null
          } else {
            _tmpProviderSeriesId = _stmt.getText(_columnIndexOfProviderSeriesId)
          }
          val _tmpDigest: String?
          if (_stmt.isNull(_columnIndexOfDigest)) {
            _tmpDigest = null
          } else {
            _tmpDigest = _stmt.getText(_columnIndexOfDigest)
          }
          _result =
              SeriesEntity(_tmpId,_tmpPosition,_tmpTitle,_tmpGroup,_tmpCoverUrlCiphertext,_tmpProviderSeriesId,_tmpDigest)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun listedSeriesCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM series"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun listedSeriesGroupCounts(): List<GroupCount> {
    val _sql: String = "SELECT groupName AS name, COUNT(*) AS count FROM series GROUP BY groupName ORDER BY MIN(position), name"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfName: Int = 0
        val _columnIndexOfCount: Int = 1
        val _result: MutableList<GroupCount> = mutableListOf()
        while (_stmt.step()) {
          val _item: GroupCount
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCount: Int
          _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
          _item = GroupCount(_tmpName,_tmpCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun seriesSummariesIn(group: String): List<SeriesSummary> {
    val _sql: String = "SELECT seriesId, MIN(seriesTitle) AS seriesTitle, groupName, COUNT(*) AS episodeCount, COUNT(DISTINCT season) AS seasonCount FROM episodes WHERE groupName = ? GROUP BY seriesId ORDER BY MIN(position)"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, group)
        val _columnIndexOfSeriesId: Int = 0
        val _columnIndexOfSeriesTitle: Int = 1
        val _columnIndexOfGroup: Int = 2
        val _columnIndexOfEpisodeCount: Int = 3
        val _columnIndexOfSeasonCount: Int = 4
        val _result: MutableList<SeriesSummary> = mutableListOf()
        while (_stmt.step()) {
          val _item: SeriesSummary
          val _tmpSeriesId: String
          _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
          val _tmpSeriesTitle: String
          _tmpSeriesTitle = _stmt.getText(_columnIndexOfSeriesTitle)
          val _tmpGroup: String
          _tmpGroup = _stmt.getText(_columnIndexOfGroup)
          val _tmpEpisodeCount: Int
          _tmpEpisodeCount = _stmt.getLong(_columnIndexOfEpisodeCount).toInt()
          val _tmpSeasonCount: Int
          _tmpSeasonCount = _stmt.getLong(_columnIndexOfSeasonCount).toInt()
          _item =
              SeriesSummary(_tmpSeriesId,_tmpSeriesTitle,_tmpGroup,_tmpEpisodeCount,_tmpSeasonCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun episodesOf(seriesId: String): List<EpisodeEntity> {
    val _sql: String = "SELECT * FROM episodes WHERE seriesId = ? ORDER BY season, number, position"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, seriesId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "seriesId")
        val _columnIndexOfSeriesTitle: Int = getColumnIndexOrThrow(_stmt, "seriesTitle")
        val _columnIndexOfSeason: Int = getColumnIndexOrThrow(_stmt, "season")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfGroup: Int = getColumnIndexOrThrow(_stmt, "groupName")
        val _columnIndexOfStreamUrlCiphertext: Int = getColumnIndexOrThrow(_stmt,
            "streamUrlCiphertext")
        val _columnIndexOfLogoUrlCiphertext: Int = getColumnIndexOrThrow(_stmt,
            "logoUrlCiphertext")
        val _columnIndexOfDigest: Int = getColumnIndexOrThrow(_stmt, "digest")
        val _result: MutableList<EpisodeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EpisodeEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpSeriesId: String
          _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
          val _tmpSeriesTitle: String
          _tmpSeriesTitle = _stmt.getText(_columnIndexOfSeriesTitle)
          val _tmpSeason: Int
          _tmpSeason = _stmt.getLong(_columnIndexOfSeason).toInt()
          val _tmpNumber: Int
          _tmpNumber = _stmt.getLong(_columnIndexOfNumber).toInt()
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpGroup: String
          _tmpGroup = _stmt.getText(_columnIndexOfGroup)
          val _tmpStreamUrlCiphertext: String
          _tmpStreamUrlCiphertext = _stmt.getText(_columnIndexOfStreamUrlCiphertext)
          val _tmpLogoUrlCiphertext: String?
          if (_stmt.isNull(_columnIndexOfLogoUrlCiphertext)) {
            _tmpLogoUrlCiphertext = null
          } else {
            _tmpLogoUrlCiphertext = _stmt.getText(_columnIndexOfLogoUrlCiphertext)
          }
          val _tmpDigest: String?
          if (_stmt.isNull(_columnIndexOfDigest)) {
            _tmpDigest = null
          } else {
            _tmpDigest = _stmt.getText(_columnIndexOfDigest)
          }
          _item =
              EpisodeEntity(_tmpId,_tmpPosition,_tmpSeriesId,_tmpSeriesTitle,_tmpSeason,_tmpNumber,_tmpTitle,_tmpGroup,_tmpStreamUrlCiphertext,_tmpLogoUrlCiphertext,_tmpDigest)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun movieStream(id: String): String? {
    val _sql: String = "SELECT streamUrlCiphertext FROM movies WHERE id = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }
  public override fun episodeStream(id: String): String? {
    val _sql: String = "SELECT streamUrlCiphertext FROM episodes WHERE id = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun movieLogo(id: String): String? {
    val _sql: String = "SELECT logoUrlCiphertext FROM movies WHERE id = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun seriesCover(id: String): String? {
    val _sql: String = "SELECT coverUrlCiphertext FROM series WHERE id = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun firstEpisodeLogo(id: String): String? {
    val _sql: String = "SELECT logoUrlCiphertext FROM episodes WHERE seriesId = ? AND logoUrlCiphertext IS NOT NULL ORDER BY position LIMIT 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun moviesIn(group: String): List<MovieEntity> {
    val _sql: String = "SELECT * FROM movies WHERE groupName = ? ORDER BY position"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, group)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfGroup: Int = getColumnIndexOrThrow(_stmt, "groupName")
        val _columnIndexOfStreamUrlCiphertext: Int = getColumnIndexOrThrow(_stmt,
            "streamUrlCiphertext")
        val _columnIndexOfLogoUrlCiphertext: Int = getColumnIndexOrThrow(_stmt,
            "logoUrlCiphertext")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
        val _columnIndexOfDigest: Int = getColumnIndexOrThrow(_stmt, "digest")
        val _result: MutableList<MovieEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MovieEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpGroup: String
          _tmpGroup = _stmt.getText(_columnIndexOfGroup)
          val _tmpStreamUrlCiphertext: String
          _tmpStreamUrlCiphertext = _stmt.getText(_columnIndexOfStreamUrlCiphertext)
          val _tmpLogoUrlCiphertext: String?
          if (_stmt.isNull(_columnIndexOfLogoUrlCiphertext)) {
            _tmpLogoUrlCiphertext = null
          } else {
            _tmpLogoUrlCiphertext = _stmt.getText(_columnIndexOfLogoUrlCiphertext)
          }
          val _tmpYear: Int?
          if (_stmt.isNull(_columnIndexOfYear)) {
            _tmpYear = null
          } else {
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfYear).toInt()
            _tmpYear = _tmp
          }
          val _tmpTags: String
          _tmpTags = _stmt.getText(_columnIndexOfTags)
          val _tmpDigest: String?
          if (_stmt.isNull(_columnIndexOfDigest)) {
            _tmpDigest = null
          } else {
            _tmpDigest = _stmt.getText(_columnIndexOfDigest)
          }
          _item =
              MovieEntity(_tmpId,_tmpPosition,_tmpTitle,_tmpGroup,_tmpStreamUrlCiphertext,_tmpLogoUrlCiphertext,_tmpYear,_tmpTags,_tmpDigest)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun episodesIn(group: String): List<EpisodeEntity> {
    val _sql: String = "SELECT * FROM episodes WHERE groupName = ? ORDER BY seriesId, season, number, position"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, group)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "seriesId")
        val _columnIndexOfSeriesTitle: Int = getColumnIndexOrThrow(_stmt, "seriesTitle")
        val _columnIndexOfSeason: Int = getColumnIndexOrThrow(_stmt, "season")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfGroup: Int = getColumnIndexOrThrow(_stmt, "groupName")
        val _columnIndexOfStreamUrlCiphertext: Int = getColumnIndexOrThrow(_stmt,
            "streamUrlCiphertext")
        val _columnIndexOfLogoUrlCiphertext: Int = getColumnIndexOrThrow(_stmt,
            "logoUrlCiphertext")
        val _columnIndexOfDigest: Int = getColumnIndexOrThrow(_stmt, "digest")
        val _result: MutableList<EpisodeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EpisodeEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpSeriesId: String
          _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
          val _tmpSeriesTitle: String
          _tmpSeriesTitle = _stmt.getText(_columnIndexOfSeriesTitle)
          val _tmpSeason: Int
          _tmpSeason = _stmt.getLong(_columnIndexOfSeason).toInt()
          val _tmpNumber: Int
          _tmpNumber = _stmt.getLong(_columnIndexOfNumber).toInt()
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpGroup: String
          _tmpGroup = _stmt.getText(_columnIndexOfGroup)
          val _tmpStreamUrlCiphertext: String
          _tmpStreamUrlCiphertext = _stmt.getText(_columnIndexOfStreamUrlCiphertext)
          val _tmpLogoUrlCiphertext: String?
          if (_stmt.isNull(_columnIndexOfLogoUrlCiphertext)) {
            _tmpLogoUrlCiphertext = null
          } else {
            _tmpLogoUrlCiphertext = _stmt.getText(_columnIndexOfLogoUrlCiphertext)
          }
          val _tmpDigest: String?
          if (_stmt.isNull(_columnIndexOfDigest)) {
            _tmpDigest = null
          } else {
            _tmpDigest = _stmt.getText(_columnIndexOfDigest)
          }
          _item =
              EpisodeEntity(_tmpId,_tmpPosition,_tmpSeriesId,_tmpSeriesTitle,_tmpSeason,_tmpNumber,_tmpTitle,_tmpGroup,_tmpStreamUrlCiphertext,_tmpLogoUrlCiphertext,_tmpDigest)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun programmesBefore(
    guideId: String,
    beforeMillis: Long,
    limit: Int,
  ): List<ProgrammeEntity> {
    val _sql: String = "SELECT * FROM programmes WHERE channelId = ? AND endsAtEpochMillis <= ? ORDER BY endsAtEpochMillis DESC LIMIT ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, guideId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, beforeMillis)
        _argIndex = 3
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfChannelId: Int = getColumnIndexOrThrow(_stmt, "channelId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfStartsAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "startsAtEpochMillis")
        val _columnIndexOfEndsAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "endsAtEpochMillis")
        val _result: MutableList<ProgrammeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ProgrammeEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpChannelId: String
          _tmpChannelId = _stmt.getText(_columnIndexOfChannelId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpStartsAtEpochMillis: Long
          _tmpStartsAtEpochMillis = _stmt.getLong(_columnIndexOfStartsAtEpochMillis)
          val _tmpEndsAtEpochMillis: Long
          _tmpEndsAtEpochMillis = _stmt.getLong(_columnIndexOfEndsAtEpochMillis)
          _item =
              ProgrammeEntity(_tmpId,_tmpChannelId,_tmpTitle,_tmpDescription,_tmpStartsAtEpochMillis,_tmpEndsAtEpochMillis)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun programmes(channelId: String): List<ProgrammeEntity> {
    val _sql: String = "SELECT * FROM programmes WHERE channelId = ? ORDER BY startsAtEpochMillis"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, channelId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfChannelId: Int = getColumnIndexOrThrow(_stmt, "channelId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfStartsAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "startsAtEpochMillis")
        val _columnIndexOfEndsAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "endsAtEpochMillis")
        val _result: MutableList<ProgrammeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ProgrammeEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpChannelId: String
          _tmpChannelId = _stmt.getText(_columnIndexOfChannelId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpStartsAtEpochMillis: Long
          _tmpStartsAtEpochMillis = _stmt.getLong(_columnIndexOfStartsAtEpochMillis)
          val _tmpEndsAtEpochMillis: Long
          _tmpEndsAtEpochMillis = _stmt.getLong(_columnIndexOfEndsAtEpochMillis)
          _item =
              ProgrammeEntity(_tmpId,_tmpChannelId,_tmpTitle,_tmpDescription,_tmpStartsAtEpochMillis,_tmpEndsAtEpochMillis)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun programmesBetween(
    startFrom: Long,
    endAfter: Long,
    startBefore: Long,
  ): List<ProgrammeEntity> {
    val _sql: String = "SELECT * FROM programmes WHERE startsAtEpochMillis >= ? AND startsAtEpochMillis < ? AND endsAtEpochMillis > ? ORDER BY startsAtEpochMillis"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, startFrom)
        _argIndex = 2
        _stmt.bindLong(_argIndex, startBefore)
        _argIndex = 3
        _stmt.bindLong(_argIndex, endAfter)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfChannelId: Int = getColumnIndexOrThrow(_stmt, "channelId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfStartsAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "startsAtEpochMillis")
        val _columnIndexOfEndsAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "endsAtEpochMillis")
        val _result: MutableList<ProgrammeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ProgrammeEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpChannelId: String
          _tmpChannelId = _stmt.getText(_columnIndexOfChannelId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpStartsAtEpochMillis: Long
          _tmpStartsAtEpochMillis = _stmt.getLong(_columnIndexOfStartsAtEpochMillis)
          val _tmpEndsAtEpochMillis: Long
          _tmpEndsAtEpochMillis = _stmt.getLong(_columnIndexOfEndsAtEpochMillis)
          _item =
              ProgrammeEntity(_tmpId,_tmpChannelId,_tmpTitle,_tmpDescription,_tmpStartsAtEpochMillis,_tmpEndsAtEpochMillis)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun allProgrammes(): List<ProgrammeEntity> {
    val _sql: String = "SELECT * FROM programmes ORDER BY channelId, startsAtEpochMillis"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfChannelId: Int = getColumnIndexOrThrow(_stmt, "channelId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfStartsAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "startsAtEpochMillis")
        val _columnIndexOfEndsAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "endsAtEpochMillis")
        val _result: MutableList<ProgrammeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ProgrammeEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpChannelId: String
          _tmpChannelId = _stmt.getText(_columnIndexOfChannelId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpStartsAtEpochMillis: Long
          _tmpStartsAtEpochMillis = _stmt.getLong(_columnIndexOfStartsAtEpochMillis)
          val _tmpEndsAtEpochMillis: Long
          _tmpEndsAtEpochMillis = _stmt.getLong(_columnIndexOfEndsAtEpochMillis)
          _item =
              ProgrammeEntity(_tmpId,_tmpChannelId,_tmpTitle,_tmpDescription,_tmpStartsAtEpochMillis,_tmpEndsAtEpochMillis)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun programmeIdCeiling(): Long? {
    val _sql: String = "SELECT MAX(id) FROM programmes"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Long?
        if (_stmt.step()) {
          val _tmp: Long?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun channelGuideKeys(ids: List<String>): List<ChannelGuideKey> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT id, epgId FROM channels WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfId: Int = 0
        val _columnIndexOfEpgId: Int = 1
        val _result: MutableList<ChannelGuideKey> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: ChannelGuideKey
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEpgId: String?
          if (_stmt.isNull(_columnIndexOfEpgId)) {
            _tmpEpgId = null
          } else {
            _tmpEpgId = _stmt.getText(_columnIndexOfEpgId)
          }
          _item_1 = ChannelGuideKey(_tmpId,_tmpEpgId)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun guideReach(keys: List<String>): List<GuideReach> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT channelId, MAX(endsAtEpochMillis) AS reaches FROM programmes WHERE channelId IN (")
    val _inputSize: Int = keys.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") GROUP BY channelId")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in keys) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfChannelId: Int = 0
        val _columnIndexOfReaches: Int = 1
        val _result: MutableList<GuideReach> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: GuideReach
          val _tmpChannelId: String
          _tmpChannelId = _stmt.getText(_columnIndexOfChannelId)
          val _tmpReaches: Long
          _tmpReaches = _stmt.getLong(_columnIndexOfReaches)
          _item_1 = GuideReach(_tmpChannelId,_tmpReaches)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun catchupWindowsFor(keys: List<String>): List<CatchupWindow> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT COALESCE(epgId, id) AS epgId, catchupDays FROM channels WHERE catchup = 1 AND COALESCE(epgId, id) IN (")
    val _inputSize: Int = keys.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in keys) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfEpgId: Int = 0
        val _columnIndexOfCatchupDays: Int = 1
        val _result: MutableList<CatchupWindow> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: CatchupWindow
          val _tmpEpgId: String
          _tmpEpgId = _stmt.getText(_columnIndexOfEpgId)
          val _tmpCatchupDays: Int?
          if (_stmt.isNull(_columnIndexOfCatchupDays)) {
            _tmpCatchupDays = null
          } else {
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfCatchupDays).toInt()
            _tmpCatchupDays = _tmp
          }
          _item_1 = CatchupWindow(_tmpEpgId,_tmpCatchupDays)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun programmesBetweenFor(
    keys: List<String>,
    startFrom: Long,
    endAfter: Long,
    startBefore: Long,
  ): List<ProgrammeEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM programmes WHERE channelId IN (")
    val _inputSize: Int = keys.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") AND startsAtEpochMillis >= ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND startsAtEpochMillis < ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND endsAtEpochMillis > ")
    _stringBuilder.append("?")
    _stringBuilder.append(" ORDER BY startsAtEpochMillis")
    val _sql: String = _stringBuilder.toString()
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in keys) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _argIndex = 1 + _inputSize
        _stmt.bindLong(_argIndex, startFrom)
        _argIndex = 2 + _inputSize
        _stmt.bindLong(_argIndex, startBefore)
        _argIndex = 3 + _inputSize
        _stmt.bindLong(_argIndex, endAfter)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfChannelId: Int = getColumnIndexOrThrow(_stmt, "channelId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfStartsAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "startsAtEpochMillis")
        val _columnIndexOfEndsAtEpochMillis: Int = getColumnIndexOrThrow(_stmt,
            "endsAtEpochMillis")
        val _result: MutableList<ProgrammeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: ProgrammeEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpChannelId: String
          _tmpChannelId = _stmt.getText(_columnIndexOfChannelId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpStartsAtEpochMillis: Long
          _tmpStartsAtEpochMillis = _stmt.getLong(_columnIndexOfStartsAtEpochMillis)
          val _tmpEndsAtEpochMillis: Long
          _tmpEndsAtEpochMillis = _stmt.getLong(_columnIndexOfEndsAtEpochMillis)
          _item_1 =
              ProgrammeEntity(_tmpId,_tmpChannelId,_tmpTitle,_tmpDescription,_tmpStartsAtEpochMillis,_tmpEndsAtEpochMillis)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun dropOrphanEpisodes(): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM episodes WHERE seriesId NOT IN (SELECT id FROM series)"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override fun rememberGuide(
    etag: String?,
    lastModified: String?,
    urlCheck: String?,
  ): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "UPDATE playlists SET guideEtag = ?, guideLastModified = ?, guideUrlCheck = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      if (etag == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, etag)
      }
      _argIndex = 2
      if (lastModified == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, lastModified)
      }
      _argIndex = 3
      if (urlCheck == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, urlCheck)
      }
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override fun deleteProgress(contentId: String) : Unit =
      performBlocking(__db, false, true) { _connection ->
        val _sql: String = "DELETE FROM watch_progress WHERE contentId = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          _stmt.bindText(_argIndex, contentId)
          _stmt.step()
        } finally {
          _stmt.close()
        }
      }

  public override fun moveProgress(from: String, to: String) {
    performBlocking(__db, false, true) { _connection ->
      val _sql: String = "UPDATE OR IGNORE watch_progress SET contentId = ? WHERE contentId = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, to)
        _argIndex = 2
        _stmt.bindText(_argIndex, from)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  protected override fun deleteSeries(): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM series"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override fun renamePlaylist(name: String) {
    performBlocking(__db, false, true) { _connection ->
      val _sql: String = "UPDATE playlists SET name = ? WHERE id = 0"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, name)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun dropOrphanProgrammes(): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM programmes WHERE channelId NOT IN (SELECT COALESCE(epgId, id) FROM channels)"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override fun setFavorite(channelId: String, favorite: Boolean) : Unit =
      performBlocking(__db, false, true) { _connection ->
        val _sql: String = "UPDATE channels SET favorite = ? WHERE id = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          val _tmp: Int = if (favorite) 1 else 0
          _stmt.bindLong(_argIndex, _tmp.toLong())
          _argIndex = 2
          _stmt.bindText(_argIndex, channelId)
          _stmt.step()
        } finally {
          _stmt.close()
        }
      }

  public override fun markWatched(channelId: String, atMillis: Long) : Unit =
      performBlocking(__db, false, true) { _connection ->
        val _sql: String = "UPDATE channels SET lastWatchedAtEpochMillis = ? WHERE id = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          _stmt.bindLong(_argIndex, atMillis)
          _argIndex = 2
          _stmt.bindText(_argIndex, channelId)
          _stmt.step()
        } finally {
          _stmt.close()
        }
      }

  public override fun clearWatched() {
    performBlocking(__db, false, true) { _connection ->
      val _sql: String =
          "UPDATE channels SET lastWatchedAtEpochMillis = NULL WHERE lastWatchedAtEpochMillis IS NOT NULL"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  protected override fun deleteMovies(): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM movies"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  protected override fun deleteEpisodes(): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM episodes"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  protected override fun deleteProgrammes(): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM programmes"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override fun deleteProgrammesUpTo(upToId: Long) {
    performBlocking(__db, false, true) { _connection ->
      val _sql: String = "DELETE FROM programmes WHERE id <= ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, upToId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteProgrammesFor(upToId: Long, channelIds: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM programmes WHERE id > ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND channelId IN (")
    val _inputSize: Int = channelIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, upToId)
        _argIndex = 2
        for (_item: String in channelIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteStoredProgrammesFor(upToId: Long, channelIds: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM programmes WHERE id <= ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND channelId IN (")
    val _inputSize: Int = channelIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, upToId)
        _argIndex = 2
        for (_item: String in channelIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun trimStoredProgrammes(upToId: Long, endsBefore: Long) {
    performBlocking(__db, false, true) { _connection ->
      val _sql: String =
          "DELETE FROM programmes WHERE id <= ? AND endsAtEpochMillis < ? AND channelId NOT IN (SELECT COALESCE(epgId, id) FROM channels WHERE catchup = 1)"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, upToId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endsBefore)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun trimStoredProgrammesFor(
    upToId: Long,
    endsBefore: Long,
    channelIds: List<String>,
  ) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM programmes WHERE id <= ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND endsAtEpochMillis < ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND channelId IN (")
    val _inputSize: Int = channelIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, upToId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endsBefore)
        _argIndex = 3
        for (_item: String in channelIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  protected override fun deleteStoredProgrammesAfter(
    upToId: Long,
    key: String,
    endsAfter: Long,
  ): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String =
        "DELETE FROM programmes WHERE id <= ? AND channelId = ? AND endsAtEpochMillis > ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, upToId)
      _argIndex = 2
      _stmt.bindText(_argIndex, key)
      _argIndex = 3
      _stmt.bindLong(_argIndex, endsAfter)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  protected override fun deleteChannels(): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM channels"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  protected override fun deletePlaylists(): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM playlists"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
