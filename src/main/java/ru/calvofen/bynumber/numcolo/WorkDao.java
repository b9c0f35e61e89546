/*
 * Room data-access interface for the works table: list all works newest first, insert or replace
 * one by workId, and delete one by workId.
 */
package ru.calvofen.bynumber.numcolo;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface WorkDao {
    @Query("SELECT * FROM works ORDER BY lastModified DESC")
    List<Work> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Work work);

    @Delete
    void delete(Work work);
}
