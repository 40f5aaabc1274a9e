/*
 * Maps rows of the episodes_completion table (an episode id, a percentage, a completed flag and a
 * duration) to EpisodeEntity objects and back through Room. The constructor builds three reusable
 * statements tied to the database: an insert-or-replace, an update keyed on episodeId, and a
 * delete of all rows. Insert and update run as suspending calls inside a transaction, while the
 * clear blocks on the caller's thread. Reads return LiveData or a Flow that re-run their query
 * whenever the table is marked changed, mapping each nullable column to a nullable boxed value and
 * storing the flag as 1 or 0.
 */
package org.alsavia.android.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EpisodesDao_Impl implements EpisodesDao {
  // Database that every adapter and query is bound to; all methods go through it for transactions
  // and invalidation tracking.
  private final RoomDatabase __db;

  // Insert statement compiled once and reused, with each entity bound into it in turn.
  private final EntityInsertionAdapter<EpisodeEntity> __insertionAdapterOfEpisodeEntity;

  private final EntityDeletionOrUpdateAdapter<EpisodeEntity> __updateAdapterOfEpisodeEntity;

  // Shared DELETE statement; each acquire must be paired with a release so the next caller can
  // reuse it.
  private final SharedSQLiteStatement __preparedStmtOfClearEpisodesTable;

  public EpisodesDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEpisodeEntity = new EntityInsertionAdapter<EpisodeEntity>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE: when the new row conflicts with an existing one on a unique key, SQLite
        // deletes the old row and inserts this one, so inserting the same id twice leaves one row
        // holding the latest values.
        return "INSERT OR REPLACE INTO `episodes_completion` (`episodeId`,`percentage`,`completed`,`duration`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final EpisodeEntity value) {
        // Placeholders are 1-based and follow the column list order; each nullable getter binds
        // NULL instead of unboxing, which would throw on null.
        if (value.getEpisodeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEpisodeId());
        }
        if (value.getPercentage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindDouble(2, value.getPercentage());
        }
        final Integer _tmp;
        if (value.getCompleted() == null) {
          _tmp = null;
        } else {
          // The Boolean is stored as an integer: true binds 1, false binds 0 and null stays NULL,
          // so the column has three states.
          _tmp = value.getCompleted() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getDuration() == null) {
          stmt.bindNull(4);
        } else {
          // Duration is bound as a long.
          stmt.bindLong(4, value.getDuration());
        }
      }
    };
    this.__updateAdapterOfEpisodeEntity = new EntityDeletionOrUpdateAdapter<EpisodeEntity>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT: a constraint failure aborts this statement and throws, undoing its changes;
        // the WHERE clause picks the row by the id the entity already holds.
        return "UPDATE OR ABORT `episodes_completion` SET `episodeId` = ?,`percentage` = ?,`completed` = ?,`duration` = ? WHERE `episodeId` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final EpisodeEntity value) {
        if (value.getEpisodeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEpisodeId());
        }
        if (value.getPercentage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindDouble(2, value.getPercentage());
        }
        final Integer _tmp;
        if (value.getCompleted() == null) {
          _tmp = null;
        } else {
          _tmp = value.getCompleted() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getDuration() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getDuration());
        }
        // Slot 5 repeats the id for the WHERE clause, so an update cannot change an episode's id;
        // a null id binds NULL, and "episodeId = NULL" matches no row, leaving the table
        // unchanged.
        if (value.getEpisodeId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEpisodeId());
        }
      }
    };
    this.__preparedStmtOfClearEpisodesTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM episodes_completion";
        return _query;
      }
    };
  }

  @Override
  public Object insertEpisode(final EpisodeEntity episode,
      final Continuation<? super Unit> continuation) {
    // Passing true makes Room run the callable in a transaction off the calling thread, suspending
    // the coroutine until it finishes; the Object return is the coroutine result or a suspension
    // marker.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful must run before endTransaction or the insert is rolled back; if
        // insert throws, the finally ends the transaction without it, so nothing is written.
        __db.beginTransaction();
        try {
          __insertionAdapterOfEpisodeEntity.insert(episode);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateEpisode(final EpisodeEntity episode,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the entity and executes the update; an id with no matching row changes
          // nothing and raises no error.
          __updateAdapterOfEpisodeEntity.handle(episode);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public void clearEpisodesTable() {
    // This is a blocking call, so it refuses to run inside a suspending transaction, where
    // blocking the current thread on the database could deadlock.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearEpisodesTable.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // The release sits in the outer finally so the shared statement goes back for reuse even
      // when the transaction throws.
      __preparedStmtOfClearEpisodesTable.release(_stmt);
    }
  }

  @Override
  public LiveData<EpisodeEntity> getEpisodeById(final String id) {
    // LIMIT 1 keeps at most one row; when nothing matches, the result is null.
    final String _sql = "SELECT * FROM episodes_completion where episodeId =? LIMIT 1";
    // The query is acquired and bound once here, and every later re-run of the callable reuses
    // this same bound statement, so the id is fixed for the life of this LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Passing false means no transaction wraps the read; the LiveData re-queries each time
    // episodes_completion is invalidated while it has active observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"episodes_completion"}, false, new Callable<EpisodeEntity>() {
      @Override
      public EpisodeEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on each run, so the column order of SELECT *
          // does not matter; a missing column throws.
          final int _cursorIndexOfEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeId");
          final int _cursorIndexOfPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "percentage");
          final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final EpisodeEntity _result;
          if(_cursor.moveToFirst()) {
            final String _tmpEpisodeId;
            if (_cursor.isNull(_cursorIndexOfEpisodeId)) {
              _tmpEpisodeId = null;
            } else {
              _tmpEpisodeId = _cursor.getString(_cursorIndexOfEpisodeId);
            }
            final Float _tmpPercentage;
            if (_cursor.isNull(_cursorIndexOfPercentage)) {
              _tmpPercentage = null;
            } else {
              // The value is read back with getFloat although it was bound with bindDouble, so it
              // keeps only float precision: 0.1 written as a double comes back as 0.1f.
              _tmpPercentage = _cursor.getFloat(_cursorIndexOfPercentage);
            }
            final Boolean _tmpCompleted;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfCompleted)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfCompleted);
            }
            if (_tmp == null) {
              _tmpCompleted = null;
            } else {
              // Any nonzero integer counts as true, so a stored 1 or 2 both read as true and 0
              // reads as false.
              _tmpCompleted = _tmp != 0;
            }
            final Long _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            }
            _result = new EpisodeEntity(_tmpEpisodeId,_tmpPercentage,_tmpCompleted,_tmpDuration);
          } else {
            // When nothing matches, observers receive null rather than an exception.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned when the callable is garbage collected, because the
        // LiveData may re-run it for as long as it lives.
        _statement.release();
      }
    });
  }

  @Override
  public Flow<EpisodeEntity> getEpisodeByIdAsFlow(final String id) {
    final String _sql = "SELECT * FROM episodes_completion where episodeId =? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Uses the same query and mapping as getEpisodeById, but as a Flow that emits a fresh result,
    // possibly null, whenever episodes_completion changes while it is collected.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"episodes_completion"}, new Callable<EpisodeEntity>() {
      @Override
      public EpisodeEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeId");
          final int _cursorIndexOfPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "percentage");
          final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final EpisodeEntity _result;
          if(_cursor.moveToFirst()) {
            final String _tmpEpisodeId;
            if (_cursor.isNull(_cursorIndexOfEpisodeId)) {
              _tmpEpisodeId = null;
            } else {
              _tmpEpisodeId = _cursor.getString(_cursorIndexOfEpisodeId);
            }
            final Float _tmpPercentage;
            if (_cursor.isNull(_cursorIndexOfPercentage)) {
              _tmpPercentage = null;
            } else {
              _tmpPercentage = _cursor.getFloat(_cursorIndexOfPercentage);
            }
            final Boolean _tmpCompleted;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfCompleted)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfCompleted);
            }
            if (_tmp == null) {
              _tmpCompleted = null;
            } else {
              _tmpCompleted = _tmp != 0;
            }
            final Long _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            }
            _result = new EpisodeEntity(_tmpEpisodeId,_tmpPercentage,_tmpCompleted,_tmpDuration);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<EpisodeEntity>> getAllEpisodes() {
    final String _sql = "SELECT * FROM episodes_completion";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"episodes_completion"}, false, new Callable<List<EpisodeEntity>>() {
      @Override
      public List<EpisodeEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeId");
          final int _cursorIndexOfPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "percentage");
          final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          // The list is presized to the row count; an empty table yields an empty list, never
          // null.
          final List<EpisodeEntity> _result = new ArrayList<EpisodeEntity>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row, the first
          // included, in cursor order.
          while(_cursor.moveToNext()) {
            final EpisodeEntity _item;
            final String _tmpEpisodeId;
            if (_cursor.isNull(_cursorIndexOfEpisodeId)) {
              _tmpEpisodeId = null;
            } else {
              _tmpEpisodeId = _cursor.getString(_cursorIndexOfEpisodeId);
            }
            final Float _tmpPercentage;
            if (_cursor.isNull(_cursorIndexOfPercentage)) {
              _tmpPercentage = null;
            } else {
              _tmpPercentage = _cursor.getFloat(_cursorIndexOfPercentage);
            }
            final Boolean _tmpCompleted;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfCompleted)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfCompleted);
            }
            if (_tmp == null) {
              _tmpCompleted = null;
            } else {
              _tmpCompleted = _tmp != 0;
            }
            final Long _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            }
            _item = new EpisodeEntity(_tmpEpisodeId,_tmpPercentage,_tmpCompleted,_tmpDuration);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list, so no type converters are needed: each column maps to a built-in type.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
