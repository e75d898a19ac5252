/*
 * Lists the saved bookmarks from the local SQLite database "dbBibleModern" and lets the user open
 * or delete each one. onCreate sets up the banner, fonts and list, opens a writable database, then
 * starts LoadAllBookmarks. That task runs a join query off the main thread, fills data with one
 * map per bookmark, and then binds it to the list through a SimpleAdapter whose rows carry open
 * and delete buttons. Deleting a row reruns the same task, and tPos, updated on scrolling, puts
 * the list back at the same place. Opening a bookmark starts ItemActivity at its book, chapter and
 * verse, sets an OK result and finishes this screen.
 */
package by.welveto.prj_holy_bible_modern;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookmarkActivity extends Activity {

  final String LOG_TAG = "LogBookmark";
  /**
   * These keys are column names in the query result and also the map keys in data and the
   * adapter's "from" keys, so each must match both a result column and its position in the "to"
   * array.
   */
  private static final String ITEM_ID = "id";
  private static final String ITEM_TITLE_BOOKMARK = "title_bookmark";
  private static final String ITEM_BOOK = "book";
  private static final String ITEM_ID_BOOK = "id_book";
  private static final String ITEM_COUNT_CHAPTER = "count_chapter";
  private static final String ITEM_NUM_CHAPTER = "num_chapter";
  private static final String ITEM_NUM_VERSE = "num_verse";

  /**
   * Rebuilt by every LoadAllBookmarks run and read by the adapter created in its onPostExecute.
   */
  ArrayList<Map<String, Object>> data;

  Typeface FontSlavanskay;
  Typeface FontVerdana;

  TextView tvTitle;
  DBHelper dbHelper;
  SQLiteDatabase db;
  /**
   * Index of the first visible row, kept so a reload can scroll back: if row 12 is at the top when
   * a bookmark is deleted, the new list is positioned at row 12.
   */
  int tPos = 0;

  ListView lvBookmark;

  Intent objItems;

  private ProgressDialog pDialog;

  private AdView adView;
  private AdRequest adRequest;
  NetworkInfo iMob;
  NetworkInfo iWiFi;
  /**
   * Set once the banner has been added, so showAdNS adds and loads it at most once; adding the
   * same view twice would fail because it already has a parent.
   */
  Boolean iBannerFlag = false;
  ConnectivityManager connManager;
  private LinearLayout llAdmob;

  // Show Admob-banner
  protected void showAdNS() {
    // Either lookup can return null on a device without that network type, hence the null checks
    // below; when neither network is connected nothing is shown, and onCreate is the only caller
    // here.
    iMob = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    iWiFi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

    if ((iMob != null && iMob.isConnected()) || (iWiFi != null && iWiFi.isConnected())) {
      if (iBannerFlag == false) {
        llAdmob.addView(adView);
        adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adView.loadAd(adRequest);
        iBannerFlag = true;
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before setContentView, which Android requires for window features.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_bookmark);
    dbHelper = new DBHelper(this);

    // The banner view has to exist before showAdNS runs, since that method attaches it and loads
    // an ad into it.
    adView = new AdView(this);
    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    adView.setAdSize(AdSize.BANNER);
    llAdmob = (LinearLayout) findViewById(R.id.llAdmob);

    connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

    showAdNS();

    FontSlavanskay = Typeface.createFromAsset(getAssets(), "fonts/FITAVJAZ.TTF");
    FontVerdana = Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");

    tvTitle = (TextView) findViewById(R.id.tvTitle);
    tvTitle.setTypeface(FontSlavanskay);

    lvBookmark = (ListView) findViewById(R.id.item_list);

    // Log scroll
    lvBookmark.setOnScrollListener(new AbsListView.OnScrollListener() {

      public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d(LOG_TAG, "scrollState = " + scrollState);

      }

      public void onScroll(AbsListView view, int firstVisibleItem,
                           int visibleItemCount, int totalItemCount) {

        Log.d(LOG_TAG, "scroll: firstVisibleItem = " + firstVisibleItem
            + ", visibleItemCount" + visibleItemCount + ", totalItemCount"
            + totalItemCount);

        tPos = firstVisibleItem;

      }
    });

    // One Intent is reused for every click; each click overwrites all five extras before starting
    // ItemActivity.
    objItems = new Intent(this, ItemActivity.class);

    // Shared by the background query and the delete handler; it stays open until dbHelper.close in
    // onDestroy.
    db = dbHelper.getWritableDatabase();

    new LoadAllBookmarks().execute();

  }

  /**
   * Background Async Task to load all bookmarks from the database
   */
  class LoadAllBookmarks extends AsyncTask<String, String, String> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Not cancelable, so the user waits until onPostExecute dismisses it.
      pDialog = new ProgressDialog(BookmarkActivity.this);
      pDialog.setMessage("Загрузка...");
      pDialog.setIndeterminate(false);
      pDialog.setCancelable(false);
      pDialog.show();
    }

    @Override
    protected String doInBackground(String... args) {
      // в фоновом потоке получаем все закладки
      data = new ArrayList<Map<String, Object>>();

      Log.d(LOG_TAG, "--- Show rows for id_testament: ntd_modern_book  ---");
      // Inner join: a bookmark with id_book 5 is paired with book row 5 to get its name and
      // chapter count, bookmarks without a matching book are left out, and higher ids come first.
      String selection = "SELECT bm.*, b.book, b.count_chapter"
          + " FROM ntd_modern_bookmark bm, ntd_modern_book b"
          + " WHERE bm." + ITEM_ID_BOOK + "=b.id"
          + " ORDER BY id DESC";
      Cursor c = db.rawQuery(selection, null);

      if (c.moveToFirst()) {
        // Indexes are looked up once before the loop; a column missing from the result gives -1.
        int idColIndex = c.getColumnIndex(ITEM_ID);
        int title_bookmarkColIndex = c.getColumnIndex(ITEM_TITLE_BOOKMARK);
        int bookColIndex = c.getColumnIndex(ITEM_BOOK);
        int id_bookColIndex = c.getColumnIndex(ITEM_ID_BOOK);
        int count_chapterColIndex = c.getColumnIndex(ITEM_COUNT_CHAPTER);
        int num_chapterColIndex = c.getColumnIndex(ITEM_NUM_CHAPTER);
        int num_verseColIndex = c.getColumnIndex(ITEM_NUM_VERSE);

        do {
          Map<String, Object> map = new HashMap<String, Object>();
          map.put(ITEM_ID, c.getInt(idColIndex));
          map.put(ITEM_TITLE_BOOKMARK, c.getString(title_bookmarkColIndex));
          map.put(ITEM_BOOK, c.getString(bookColIndex));
          map.put(ITEM_ID_BOOK, c.getInt(id_bookColIndex));
          map.put(ITEM_COUNT_CHAPTER, c.getInt(count_chapterColIndex));
          map.put(ITEM_NUM_CHAPTER, c.getInt(num_chapterColIndex));
          map.put(ITEM_NUM_VERSE, c.getInt(num_verseColIndex));

          data.add(map);
        } while (c.moveToNext());

      } else
        Log.d(LOG_TAG, "0 rows");

      c.close();
      return null;
    }

    /**
     * После завершения фоновой задачи закрываем диалог загрузки
     **/
    @Override
    protected void onPostExecute(String result) {
      // закрываем прогресс диалог
      pDialog.dismiss();
      // обновляем UI в главном потоке
      runOnUiThread(new Runnable() {
        public void run() {
          // Имена атрибутов для массива-источника данных
          String[] from = new String[]{
              ITEM_ID,
              ITEM_TITLE_BOOKMARK,
              ITEM_BOOK,
              ITEM_ID_BOOK,
              ITEM_COUNT_CHAPTER,
              ITEM_NUM_CHAPTER,
              ITEM_NUM_VERSE
          };
          // массив ID разметки, куда будут вставлять данные
          int[] to = new int[]{
              R.id.tvId,
              R.id.btnBookmark,
              R.id.tvBook,
              R.id.tvId_book,
              R.id.tvCount_chapter,
              R.id.tvNum_chapter,
              R.id.tvNum_verse
          };

          SimpleAdapter sAdapter = new SimpleAdapter(
              BookmarkActivity.this,
              data,
              R.layout.list_bookmark,
              from,
              to
          ) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
              // получаем View — строку
              ViewGroup layout = (ViewGroup) super.getView(position, convertView, parent);
              TextView tvId = (TextView) layout.findViewById(R.id.tvId);
              TextView tvId_book = (TextView) layout.findViewById(R.id.tvId_book);
              TextView tvBook = (TextView) layout.findViewById(R.id.tvBook);
              TextView tvCount_chapter = (TextView) layout.findViewById(R.id.tvCount_chapter);
              TextView tvNum_chapter = (TextView) layout.findViewById(R.id.tvNum_chapter);
              TextView tvNum_verse = (TextView) layout.findViewById(R.id.tvNum_verse);
              final Button btnBookmark = (Button) layout.findViewById(R.id.btnBookmark);
              Button btnDel = (Button) layout.findViewById(R.id.btnDel);

              btnBookmark.setTypeface(FontVerdana);

              // переписываем обработчик
              btnBookmark.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                  // All extras are strings from the row's views, e.g. a bookmark at book 5,
                  // chapter 3, verse 7 sends "5", "3" and "7".
                  objItems.putExtra("id_book", tvId_book.getText().toString());
                  objItems.putExtra("book", tvBook.getText().toString());
                  objItems.putExtra("count_chapter", tvCount_chapter.getText().toString());
                  objItems.putExtra("num_chapter", tvNum_chapter.getText().toString());
                  objItems.putExtra("num_verse", tvNum_verse.getText().toString());
                  startActivity(objItems);

                  // The result reaches the caller only if it started this screen for a result;
                  // finish then removes this screen from the back stack.
                  Intent resultIntent = new Intent();
                  resultIntent.putExtra("close_for_items", "1");
                  setResult(Activity.RESULT_OK, resultIntent);

                  finish();
                } // onClick
              }); // newOnClickListener

              btnDel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                  // Deletes the bookmark whose id equals the row's tvId text, then reloads the
                  // whole list through a new task.
                  db.delete("ntd_modern_bookmark", ITEM_ID + "=" + tvId.getText().toString(), null);

                  new LoadAllBookmarks().execute();
                } // onClick
              }); // newOnClickListener

              return layout;
            } // getView
          }; // newSimpleAdapter

          // определяем список и присваиваем ему адаптер
          lvBookmark.setAdapter(sAdapter);

          // Restores the scroll position recorded by the scroll listener.
          lvBookmark.setSelection(tPos);

        } // run
      }); // runOnUiThread

    } // onPostExecute

  }

  /**
   * onCreate and onUpgrade are empty, so no tables are created here; the tables the queries read
   * must already exist in the database file at version 1.
   */
  class DBHelper extends SQLiteOpenHelper {
    public DBHelper(Context context) {
      // конструктор суперкласса
      super(context, "dbBibleModern", null, 1);
    }

    public void onCreate(SQLiteDatabase db) {
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
  }

  @Override
  public void onPause() {
    // The banner is paused and resumed together with the activity.
    adView.pause();
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    adView.resume();
  }

  @Override
  public void onDestroy() {
    // Releases the banner and closes the helper's database, after which db must not be used.
    adView.destroy();
    dbHelper.close();
    super.onDestroy();
  }

}
