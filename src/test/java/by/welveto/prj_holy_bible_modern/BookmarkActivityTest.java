/*
 * Checks the bookmark screen end to end through the App helpers. Bookmarks are made by selecting a
 * verse in the reader and saving it. The list is then opened from the reader for a result. The
 * tests cover the order of the list, opening a bookmark, which ends in a fresh reader at the saved
 * verse, and deleting one, which is checked in both the list and the bookmark table.
 */
package by.welveto.prj_holy_bible_modern;

import static by.welveto.prj_holy_bible_modern.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class BookmarkActivityTest {

  /** Saves verses 1 and then 5 of Genesis 1 from the reader. */
  private static ItemActivity readerWithTwoBookmarks() throws Exception {
    ItemActivity reader = reader(R.id.btnOldT, 0);
    // Positions 0 and 4 are the rows for verses 1 and 5. row() only finds children that are
    // currently drawn, so setSelection scrolls the row into view and settle lets the layout pass
    // run before the tap.
    for (int verse : new int[] {0, 4}) {
      list(reader).setSelection(verse);
      settle();
      click(row(reader, verse), R.id.btnVerse);
      // Tapping the verse selects it and enables Save, so each pass adds one bookmark; the later
      // count of 2 confirms this.
      click(reader, R.id.btnSave);
    }
    return reader;
  }

  private static BookmarkActivity openBookmarks(ItemActivity reader) {
    click(reader, R.id.btnArchiv);
    IntentForResult request = shadowOf(reader).getNextStartedActivityForResult();
    assertEquals(BookmarkActivity.class.getName(), request.intent.getComponent().getClassName());
    // The request code must be the reader's bookmark code, because the opening test feeds the
    // bookmark screen's result back into this same reader.
    assertEquals(reader.REQUEST_CODE_BOOKMARKS, request.requestCode);
    return start(BookmarkActivity.class, request.intent);
  }

  @Test
  public void bookmarksAreListedNewestFirstAndNoneGivesAnEmptyList() throws Exception {
    CtgrActivity books = books(R.id.btnOldT);
    // With nothing saved yet, the screen opened from the book list shows an empty list.
    click(books, R.id.btnArchiv);
    assertEquals(0, list(next(books, BookmarkActivity.class)).getCount());

    BookmarkActivity bookmarks = openBookmarks(readerWithTwoBookmarks());
    assertEquals(2, list(bookmarks).getCount());
    // Verse 5 was saved after verse 1, so it comes first in the newest-first list.
    assertEquals("Бытие 1:5", text(row(bookmarks, 0), R.id.btnBookmark));
    assertEquals("Бытие 1:1", text(row(bookmarks, 1), R.id.btnBookmark));
  }

  @Test
  public void openingABookmarkOpensTheReaderAtItsVerseAndClosesBothScreens() throws Exception {
    ItemActivity reader = readerWithTwoBookmarks();
    BookmarkActivity bookmarks = openBookmarks(reader);
    click(row(bookmarks, 0), R.id.btnBookmark);

    // Opening a bookmark finishes the bookmark screen with RESULT_OK and a close_for_items extra
    // of "1". Handing that result to the reader makes the reader finish too, so only the newly
    // started reader is left.
    assertTrue(bookmarks.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(bookmarks).getResultCode());
    Intent result = shadowOf(bookmarks).getResultIntent();
    assertEquals("1", result.getStringExtra("close_for_items"));
    shadowOf(reader).receiveResult(bookmarks.getIntent(), Activity.RESULT_OK, result);
    assertTrue(reader.isFinishing());

    // The new reader comes from the bookmark screen. It is on Genesis chapter 1, scrolled so that
    // position 4 (verse 5) is the top row.
    ItemActivity opened = next(bookmarks, ItemActivity.class);
    assertEquals("Бытие", text(opened, R.id.tvTitle));
    assertEquals("50", text(opened, R.id.tvMaxPage));
    assertEquals("1", text(opened, R.id.ePage));
    assertEquals(4, list(opened).getFirstVisiblePosition());
  }

  @Test
  public void deletingABookmarkReloadsTheListWithoutIt() throws Exception {
    BookmarkActivity bookmarks = openBookmarks(readerWithTwoBookmarks());
    click(row(bookmarks, 0), R.id.btnDel);
    assertEquals(1, list(bookmarks).getCount());
    assertEquals("Бытие 1:1", text(row(bookmarks, 0), R.id.btnBookmark));
    // The table is counted through the screen's db field, which shows the delete reached the
    // database and did not just hide the row.
    assertEquals(1, DatabaseUtils.queryNumEntries(bookmarks.db, "ntd_modern_bookmark"));
  }
}
