/*
 * Checks the first screen: three media-store videos in two parent folders, Movies and Camera, give
 * the "Folders" title and one row per folder with its name and video count.
 */
package com.zenbezo.xnxhubkersoft;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void opensOnTheFoldersScreenWithTheFoldersOfTheMediaStore() throws Exception {
        addVideo("Movies/a.mp4", 10, null);
        addVideo("Movies/b.mp4", 10, null);
        addVideo("Camera/c.mp4", 10, null);

        start();

        assertEquals("Folders", title());
        RecyclerView list = activity.findViewById(R.id.rv_folders);
        // getChildCount counts only laid-out rows, and two folders fit on screen.
        assertEquals(2, list.getChildCount());
        // Camera must come first even though its video was added last.
        assertEquals("Camera", ((TextView) list.getChildAt(0).findViewById(R.id.tv_folder_name)).getText().toString());
        // The count text has two spaces before "Total": 1 for Camera, 2 for Movies.
        assertEquals("1  Total", ((TextView) list.getChildAt(0).findViewById(R.id.tv_total_videos)).getText().toString());
        assertEquals("Movies", ((TextView) list.getChildAt(1).findViewById(R.id.tv_folder_name)).getText().toString());
        assertEquals("2  Total", ((TextView) list.getChildAt(1).findViewById(R.id.tv_total_videos)).getText().toString());
    }
}
