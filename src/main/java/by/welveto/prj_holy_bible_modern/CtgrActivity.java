/*
 * Shows the books of one testament, picked by the "id_testament" extra, from the same local
 * database, and opens a chosen book in ItemActivity. onCreate reads the title and testament id
 * from the launching intent, sets up banner, fonts and buttons, opens the database and starts
 * LoadAllCategories. That task queries the books in the background and binds them to the list
 * through a SimpleAdapter in onPostExecute. The two header buttons, handled by onClick, open the
 * bookmark list or a search limited to this testament.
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

/**
 * The activity itself is the listener for the two header buttons; each row button gets its own
 * listener in getView.
 */
public class CtgrActivity extends Activity implements View.OnClickListener {

  final String LOG_TAG = "LogCtgr";

  private ProgressDialog pDialog;

  // ArrayList для элементов
  ArrayList<Map<String, Object>> data;

  // Ключи для данных
  private static final String ITEM_ID = "id";
  private static final String ITEM_BOOK = "book";
  private static final String ITEM_COUNT_CHAPTER = "count_chapter";

  Typeface FontSlavanskay;
  Typeface FontVerdana;

  TextView tvTitle;
  Button btnArchiv;
  Button btnSearch;
  DBHelper dbHelper;
  SQLiteDatabase db;

  Intent objCtgrs;
  Intent objItems;
  Intent objBookmark;
  Intent objSearch;

  ListView lvCtgrs; // список

  /**
   * Taken from the launching intent; it is used as the query argument and forwarded to the search
   * screen.
   */
  String idTestament;

  private AdView adView;
  private AdRequest adRequest;
  NetworkInfo iMob;
  NetworkInfo iWiFi;
  Boolean iBannerFlag = false;
  ConnectivityManager connManager;
  private LinearLayout llAdmob;

  // Показать Admob-баннер
  protected void showAdNS() {
    // Runs only when a mobile or Wi-Fi network is connected, and iBannerFlag keeps the banner from
    // being attached twice.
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

  /**
   * Create
   **/
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before setContentView, which Android requires for window features.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_ctgr);
    dbHelper = new DBHelper(this);

    // The banner view has to exist before showAdNS attaches it and loads an ad.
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

    btnArchiv = (Button) findViewById(R.id.btnArchiv);
    btnArchiv.setOnClickListener(this);
    btnSearch = (Button) findViewById(R.id.btnSearch);
    btnSearch.setOnClickListener(this);

    // The title and testament id come from the extras set by whichever screen opened this one.
    objCtgrs = getIntent();
    tvTitle.setText(objCtgrs.getStringExtra("title"));
    idTestament = objCtgrs.getStringExtra("id_testament");

    lvCtgrs = (ListView) findViewById(R.id.item_list);

    data = new ArrayList<Map<String, Object>>();

    // These Intents are built once and reused; extras are overwritten before each start.
    objItems = new Intent(this, ItemActivity.class);
    objBookmark = new Intent(this, BookmarkActivity.class);
    objSearch = new Intent(this, SearchActivity.class);

    // Used by the background query and closed through dbHelper.close in onDestroy.
    db = dbHelper.getWritableDatabase();

    // грузим категории
    new LoadAllCategories().execute();

  }

  /**
   * Background Async Task to load all books of the testament from the database
   */
  class LoadAllCategories extends AsyncTask<String, String, String> {

    /**
     * Перед началом фонового потока Show Progress Dialog
     */
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Not cancelable, so the list is blocked until onPostExecute dismisses the dialog.
      pDialog = new ProgressDialog(CtgrActivity.this);
      pDialog.setMessage("Загрузка...");
      pDialog.setIndeterminate(false);
      pDialog.setCancelable(false);
      pDialog.show();
    }

    /**
     * возвращаем все категории из таблицы
     **/
    @Override
    protected String doInBackground(String... args) {
      Log.d(LOG_TAG, "--- Show rows for id_testament: ntd_modern_book  ---");
      // The ? is bound to idTestament, so for "1" only books with id_testament 1 are returned,
      // ordered by id.
      String selection = "SELECT * FROM ntd_modern_book WHERE id_testament=? ORDER BY " + ITEM_ID;
      Cursor c = db.rawQuery(selection, new String[]{idTestament});

      if (c.moveToFirst()) {
        // Indexes are looked up once before the loop; a column missing from the result gives -1.
        int idColIndex = c.getColumnIndex(ITEM_ID);
        int bookColIndex = c.getColumnIndex(ITEM_BOOK);
        int count_chapterColIndex = c.getColumnIndex(ITEM_COUNT_CHAPTER);

        do {
          Map<String, Object> map = new HashMap<String, Object>();
          map.put(ITEM_ID, c.getInt(idColIndex));
          map.put(ITEM_BOOK, c.getString(bookColIndex));
          map.put(ITEM_COUNT_CHAPTER, c.getInt(count_chapterColIndex));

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
      pDialog.dismiss();
      // обновляем UI в главном потоке
      runOnUiThread(new Runnable() {
        public void run() {
          // Имена атрибутов для массива-источника данных
          String[] from = new String[]{
              ITEM_ID,
              ITEM_BOOK,
              ITEM_COUNT_CHAPTER
          };
          // массив ID разметки, куда будут вставлять данные
          int[] to = new int[]{
              R.id.tvId,
              R.id.btnBook,
              R.id.tvCount_chapter
          };

          SimpleAdapter sAdapter = new SimpleAdapter(
              CtgrActivity.this,
              data,
              R.layout.list_ctgr,
              from,
              to
          ) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
              // получаем View — строку
              ViewGroup layout = (ViewGroup) super.getView(position, convertView, parent);

              // Values are read back from the views that super.getView just filled, so each
              // handler uses this row's book even when the row view is reused.
              TextView tvId = (TextView) layout.findViewById(R.id.tvId);
              TextView tvCount_chapter = (TextView) layout.findViewById(R.id.tvCount_chapter);
              TextView tvChapters = (TextView) layout.findViewById(R.id.tvChapters);
              final Button btnBook = (Button) layout.findViewById(R.id.btnBook);

              btnBook.setTypeface(FontVerdana);
              // Builds the label from the bound count, e.g. a count of 28 shows "(Главы: 28)".
              tvChapters.setText("(Главы: " + tvCount_chapter.getText().toString() + ")");

              // переписываем обработчик
              btnBook.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                  // A book always opens with chapter "1" and verse "0", whereas the bookmark
                  // screen passes the saved ones.
                  objItems.putExtra("id_book", tvId.getText().toString());
                  objItems.putExtra("book", btnBook.getText().toString());
                  objItems.putExtra("count_chapter", tvCount_chapter.getText().toString());
                  objItems.putExtra("num_chapter", "1");
                  objItems.putExtra("num_verse", "0");
                  startActivity(objItems);
                } // onClick
              }); // newOnClickListener

              return layout;
            } // getView
          }; // newSimpleAdapter

          // определяем список и присваиваем ему адаптер
          lvCtgrs.setAdapter(sAdapter);

        } // run
      }); // runOnUiThread

    } // onPostExecute

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnArchiv:
        startActivity(objBookmark);
        break;
      case R.id.btnSearch:
        // The search gets this testament's id, an empty id_book and the screen's current title.
        objSearch.putExtra("id_testament", idTestament);
        objSearch.putExtra("id_book", "");
        objSearch.putExtra("title", tvTitle.getText().toString());
        startActivity(objSearch);
        break;
    }
  }

  /**
   * onCreate and onUpgrade are empty, so the tables this screen reads must already exist in the
   * database file at version 1.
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
