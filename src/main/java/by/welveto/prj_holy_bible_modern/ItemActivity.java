/*
 * Shows one chapter of a book as a list of selectable verses, with paging, adjustable text size,
 * and copy, SMS and bookmark actions on the selected verses. onCreate reads the book id, book
 * name, chapter, chapter count and target verse from the launching intent, then starts
 * LoadBibleChapter. LoadBibleChapter parses the chapter's XML resource into data, rebuilds the
 * arrClick flags and binds a fresh adapter to the list. Every page change, size change, copy, send
 * or save runs that task again, which also clears the selection and greys out the action buttons.
 * page, tSize, tPos and intnFlag decide which chapter the next load shows and where it scrolls. A
 * banner ad is attached only when a mobile or Wi-Fi network is connected.
 */
package by.welveto.prj_holy_bible_modern;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the one click listener for the size, page, search, bookmark and action buttons wired up
 * in onCreate; verse rows get their own listeners from the adapter.
 */
public class ItemActivity extends Activity implements View.OnClickListener {

    private AdView adView;
    private AdRequest adRequest;
    private LinearLayout llAdmob;
    /**
     * Kept as a field so showAdNS can check connectivity again on each page change, not only at
     * creation.
     */
    ConnectivityManager connManager;
    NetworkInfo iMob;
    NetworkInfo iWiFi;

    /**
     * Name of the preferences file that both loadSizeText and saveSizeText open.
     */
    public static final String APP_PREFERENCES = "00x0777ns_settings";

    /**
     * Called from onCreate and again after each accepted page change in setPage, so a banner
     * skipped for lack of network can still appear on a later page.
     */
    protected void showAdNS() {
        iMob = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        iWiFi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A banner is attached and requested at most once per activity, and only while mobile or
        // Wi-Fi is connected. If the device lacks either network type, getNetworkInfo returns null
        // and that type counts as not connected.
        if (((iMob != null && iMob.isConnected()) || (iWiFi != null && iWiFi.isConnected())) && !iBannerFlag){
            llAdmob.addView(adView);
            // DEVICE_ID_EMULATOR marks requests made from an emulator as test requests.
            adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
            adView.loadAd(adRequest);
            iBannerFlag = true;
        }
    }

    Typeface FontSlavanskay;
    Typeface FontVerdana;

    /**
     * Falls back to 16 when nothing is stored, which is also the lowest size setSizeText accepts.
     */
    protected int loadSizeText(){
        sPref = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);
        return sPref.getInt(SAVED_SIZE_TEXT, 16);
    }

    /**
     * commit writes synchronously on the calling thread; the new size reaches the rows only on the
     * next LoadBibleChapter run.
     */
    protected void saveSizeText(int aSize){
        sPref = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(SAVED_SIZE_TEXT, aSize);
        ed.commit();
    }

    ListView lvItems;
    /**
     * idBook, page and max_page keep the intent's string form; setPage parses max_page on each
     * call, and ePage is reset to page whenever input is rejected.
     */
    String idBook;
    String book;
    String page;
    String max_page;
    /**
     * One map per parsed verse, keyed by the ITEM_ constants; creatMessage and the Save branch
     * index it by row, in step with arrClick.
     */
    ArrayList<Map<String, Object>> data;
    DBHelper dbHelper;
    SQLiteDatabase db;
    Button btnSearch, btnCopy, btnSend, btnSave, btnArchiv;
    Button btnPageNext, btnPageBack;
    TextView tvTitle, tvHint, tvMaxPage;
    private static final String ITEM_ID = "id";
    /**
     * The id_book, num_chapter and num_verse keys also serve as the intent extra names read in
     * onCreate.
     */
    private static final String ITEM_ID_BOOK = "id_book";
    private static final String ITEM_NUM_CHAPTER = "num_chapter";
    private static final String ITEM_NUM_VERSE = "num_verse";
    private static final String ITEM_VERSE = "verse";
    final int REQUEST_CODE_BOOKMARKS = 1;
    final int REQUEST_CODE_SEARCH = 2;

    final String SAVED_SIZE_TEXT = "saved_size_text";
    SharedPreferences sPref;

    Button btnInc, btnDec;
    TextView tvSize;
    EditText ePage;

    /**
     * tSize is the verse text size, tPos the row index to restore after a reload, and intnPos the
     * 1-based verse number the intent asks to scroll to.
     */
    int tSize, tPos = 0, intnPos = 0;
    /**
     * One selection flag per row of data; rebuilt in onPostExecute, toggled by the row buttons.
     */
    Boolean[] arrClick;

    Intent objItems, objBookmark, objSearch;
    /**
     * True only for the first load when the intent names a nonzero verse; every later reload
     * clears it first, so the list keeps tPos rather than jumping back to that verse.
     */
    Boolean intnFlag = false;
    /**
     * Makes only the first volume-down press at the top step one row instead of two.
     */
    Boolean firstScroll = true;
    Animation anim = null;

    final String LOG_TAG = "LogsItem";

    Boolean iPageFlag = false;
    Boolean iBannerFlag = false;

    private ProgressDialog pDialog;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_item);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The hint set after Copy or Save is cleared when this animation ends, so each message
        // shows for one run of it.
        anim = AnimationUtils.loadAnimation(this, R.anim.csds_alpha);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("MY", "animation start");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.d("MY", "animation repeat");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("MY", "animation end");
                tvHint.setText("");
            }
        });

        // The banner is built here but attached to llAdmob only by showAdNS, once a network is
        // found.
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView.setAdSize(AdSize.BANNER);

        llAdmob = (LinearLayout) findViewById(R.id.llAdmob);
        connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        showAdNS();

        FontSlavanskay = Typeface.createFromAsset(getAssets(), "fonts/FITAVJAZ.TTF");
        FontVerdana = Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvHint = (TextView) findViewById(R.id.tvHint);
        tvTitle.setTypeface(FontSlavanskay);
        tvHint.setTypeface(FontVerdana);
        tvMaxPage = (TextView) findViewById(R.id.tvMaxPage);

        ePage = (EditText) findViewById(R.id.ePage);
        ePage.setTypeface(FontVerdana);
        tvMaxPage.setTypeface(FontVerdana);

        // Enter in the page field jumps straight to the typed chapter (step 0); an empty field is
        // restored to the current chapter and the key is not consumed.
        ePage.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean res = false;
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (ePage.getText().length() > 0) {
                        setPage(Integer.valueOf(ePage.getText().toString()), 0);
                        res = true;
                    } else {
                        ePage.setText(page);
                    }

                }
                return res;
            }
        });

        btnInc = (Button) findViewById(R.id.btnInc);
        tvSize = (TextView) findViewById(R.id.tvSize);
        btnDec = (Button) findViewById(R.id.btnDec);
        btnInc.setOnClickListener(this);
        btnDec.setOnClickListener(this);

        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnCopy = (Button) findViewById(R.id.btnCopy);
        btnSend = (Button) findViewById(R.id.btnSend);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnArchiv = (Button) findViewById(R.id.btnArchiv);
        btnSearch.setOnClickListener(this);
        btnCopy.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnArchiv.setOnClickListener(this);
        btnPageNext = (Button) findViewById(R.id.btnPageNext);
        btnPageBack = (Button) findViewById(R.id.btnPageBack);
        btnPageNext.setOnClickListener(this);
        btnPageBack.setOnClickListener(this);

        objItems = getIntent();

        idBook = objItems.getStringExtra(ITEM_ID_BOOK);
        book = objItems.getStringExtra("book");
        page = objItems.getStringExtra(ITEM_NUM_CHAPTER);
        max_page = objItems.getStringExtra("count_chapter");
        // The verse extra has to parse as an integer; a value such as 5 sets intnFlag so the first
        // load scrolls to row 4.
        intnPos = Integer.valueOf(objItems.getStringExtra(ITEM_NUM_VERSE));
        if (intnPos!=0){intnFlag = true;}


        tvTitle.setText(book);
        tvMaxPage.setText(max_page);
        ePage.setText(page);

        lvItems = (ListView) findViewById(R.id.item_list);

        // The saved size is applied to the rows when the adapter binds them in onPostExecute.
        tSize = loadSizeText();
        tvSize.setText(String.valueOf(tSize));

        // прослушиваем события прокрутки
        lvItems.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.d(LOG_TAG, "scrollState = " + scrollState);
            }

            // получаем параметры первого видимого на экране элемента и
            // общее количество элементов
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                Log.d(LOG_TAG, "scroll: firstVisibleItem = " + firstVisibleItem
                        + ", visibleItemCount = " + visibleItemCount
                        + ", totalItemCount = " + totalItemCount);
                // Remembers the top row so a reload after a size change, copy, send or save
                // restores it through setSelection(tPos).
                tPos = firstVisibleItem;
            }
        });

        // вызываем класс DBHelper
        dbHelper = new DBHelper(this);
        // подключаемся к БД
        db = dbHelper.getWritableDatabase();

        data = new ArrayList<Map<String, Object>>();

        // The first load; it also creates arrClick, which the button handlers read.
        new LoadBibleChapter().execute();

    }

    @Override
    public void onPause() {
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
        // Closing the helper also closes db, which was opened through it in onCreate.
        adView.destroy();
        dbHelper.close();
        super.onDestroy();
    }


    /**
     * Steps from the number passed in, which callers take from ePage rather than page. With
     * max_page 50 and 50 typed, Next gives 51, so the field is reset to page. With 12 typed, Back
     * gives 11, which becomes page; the selection and scroll position are then cleared and the
     * chapter is reloaded.
     */
    protected void setPage(int nPage, int incr) {
        nPage = nPage + incr;
        if (nPage > Integer.valueOf(max_page) || nPage <= 0) {
            ePage.setText(page);
        } else {
            page = String.valueOf(nPage);
            ePage.setText(page);
            Arrays.fill(arrClick, false);
            tPos = 0;
            intnFlag = false;
            // Gives the banner another chance if the network came up after the activity opened.
            showAdNS();
            new LoadBibleChapter().execute();
        }
    }

    /**
     * Sizes are kept within 16 to 30. At tSize 30, Inc gives 31, so the label is reset and nothing
     * is saved. At 20, Dec gives 19, which is stored and applied by reloading the chapter at the
     * same scroll position.
     */
    protected void setSizeText(int aSize, int incr) {

        aSize = aSize + incr;
        if (aSize < 16 || aSize > 30) {
            tvSize.setText(String.valueOf(tSize));
        } else {
            tSize = aSize;
            tvSize.setText(String.valueOf(tSize));
            saveSizeText(tSize);
            intnFlag = false;
            new LoadBibleChapter().execute();
        }
    }

    /**
     * ACTION_SENDTO with an sms: URI opens a messaging app, and the sms_body extra prefills the
     * text.
     */
    protected void composeSmsMessage(String message, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", message);
        startActivity(intent);
    }

    /**
     * Looks up one book name, using the first row's id_book, and uses it for every line. It then
     * appends a line "Name chapter:verse text" for each selected row in list order. With nothing
     * selected it returns an empty string, and it uses "No name" when the lookup finds no row.
     */
    protected String creatMessage() {
        String strCopy = "";
        String selection;
        String nBook = "No name";

        selection = "SELECT book FROM ntd_modern_book WHERE id=" + data.get(0).get("id_book").toString();
        Cursor c = db.rawQuery(selection, null);
        if (c.moveToFirst()) {
            int bookColIndex = c.getColumnIndex("book");
            nBook = c.getString(bookColIndex);
        }

        for (int i = 0; i < arrClick.length; i++) {
            if (arrClick[i]) {
                strCopy = strCopy + nBook + " " + data.get(i).get("num_chapter").toString() + ":" + data.get(i).get("num_verse").toString() + " " + data.get(i).get("verse").toString()+"\n";
            }
        }
        c.close();
        return strCopy;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnArchiv:
                objBookmark = new Intent(this, BookmarkActivity.class);
                startActivityForResult(objBookmark, REQUEST_CODE_BOOKMARKS);
                break;
            case R.id.btnSearch:
                objSearch = new Intent(this, SearchActivity.class);
                // An empty id_testament is passed along with the current book id and title.
                objSearch.putExtra("id_testament", "");
                objSearch.putExtra(ITEM_ID_BOOK, idBook);
                objSearch.putExtra("title", book);
                startActivityForResult(objSearch, REQUEST_CODE_SEARCH);
                // Besides opening search, sets this activity's own result to close_for_search = 1
                // for its caller; whether this activity closes is decided later in
                // onActivityResult.
                Intent intnActivity = new Intent();
                intnActivity.putExtra("close_for_search", "1");
                setResult(RESULT_OK, intnActivity);
                break;
            case R.id.btnInc:
                setSizeText(tSize, 1);
                break;
            case R.id.btnDec:
                setSizeText(tSize, -1);
                break;
            case R.id.btnCopy:

                // API 11 and above use ClipData on the content clipboard; older versions fall back
                // to the text-only clipboard.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("label", creatMessage());
                    clipboard.setPrimaryClip(clip);
                } else {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(creatMessage());
                }

                // Reloading with intnFlag cleared drops the selection and greys out the actions
                // while keeping the list at tPos.
                intnFlag = false;
                tvHint.setText("Скопировано");
                tvHint.startAnimation(anim);
                new LoadBibleChapter().execute();

                break;
            case R.id.btnSend:
                intnFlag = false;
                composeSmsMessage(creatMessage(), Uri.parse("sms:"));
                new LoadBibleChapter().execute();
                break;
            // Saves only the first selected row, because the inner break leaves the loop after it.
            // The title is "Book chapter:verse". The insert is skipped when no book name is found,
            // but the hint and the reload still run.
            case R.id.btnSave:
                String selection;
                String nBook = null;
                for (int i = 0; i < arrClick.length; i++) {
                    if (arrClick[i]) {
                        selection = "SELECT book FROM ntd_modern_book WHERE id=" + data.get(i).get("id_book").toString();
                        Cursor c = db.rawQuery(selection, null);
                        // ставим позицию курсора на первую строку выборки
                        // если в выборке нет строк, вернется false
                        if (c.moveToFirst()) {
                            int bookColIndex = c.getColumnIndex("book");
                            nBook = c.getString(bookColIndex);
                        }
                        c.close();
                        if (nBook != null) {
                            db.execSQL("INSERT INTO ntd_modern_bookmark (title_bookmark, id_book, num_chapter, num_verse) VALUES " +
                                    "('" + nBook + " " + data.get(i).get("num_chapter").toString() + ":" + data.get(i).get("num_verse").toString() + "'," +
                                    data.get(i).get("id_book").toString() + "," +
                                    data.get(i).get("num_chapter").toString() + "," +
                                    data.get(i).get("num_verse").toString() + ")");
                        }
                        intnFlag = false;
                        tvHint.setText("Закладка добавлена");
                        tvHint.startAnimation(anim);
                        new LoadBibleChapter().execute();
                        break;
                    }
                }
                break;
            case R.id.btnPageBack:
                // Back and Next step from the typed value; an empty field is only restored to the
                // current chapter.
                if (ePage.getText().length() > 0) {
                    setPage(Integer.valueOf(ePage.getText().toString()), -1);
                } else {
                    ePage.setText(page);
                }

                break;
            case R.id.btnPageNext:
                if (ePage.getText().length() > 0) {
                    setPage(Integer.valueOf(ePage.getText().toString()), 1);
                } else {
                    ePage.setText(page);
                }
                break;
        }
    }


    // класс по созданию и управлению БД
    class DBHelper extends SQLiteOpenHelper {
        /**
         * Opens dbBibleModern at version 1; with onCreate and onUpgrade empty, the helper neither
         * creates nor migrates any table.
         */
        public DBHelper(Context context) {
            // конструктор суперкласса
            super(context, "dbBibleModern", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }


    /**
     * Each run shows a modal progress dialog, parses the current idBook and page off the UI
     * thread, then in onPostExecute resets the selection, greys out the action buttons and rebinds
     * the list.
     */
    class LoadBibleChapter extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ItemActivity.this);
            pDialog.setMessage("Загрузка...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * This runs off the main thread and fills a new list, so the adapter on screen keeps the
         * rows it shows until onPostExecute replaces it with one for the new list.
         */
        protected String doInBackground(String... args) {
            data = new ArrayList<Map<String, Object>>();
            try {
                // The resource name is built from the book id and chapter, e.g. idBook 3 and page
                // 12 give bmodern_3_12.
                XmlResourceParser xpp = prepareXpp(idBook, page);
                String text = null;
                String[] arr = new String[5];

                // TEXT events keep the latest text. On each closing tag named id, id_book,
                // num_chapter, num_verse or text_verse, that text is stored in its arr slot, and a
                // closing verse tag turns arr into one map. arr is reused from verse to verse
                // without being cleared.
                while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                    switch (xpp.getEventType()) {

                        case XmlPullParser.TEXT:
                            text = xpp.getText();
                            break;

                        case XmlPullParser.END_TAG:
                            if (xpp.getName().equals("id")) {
                                arr[0] = text;
                            }
                            if (xpp.getName().equals("id_book")) {
                                arr[1] = text;
                            }
                            if (xpp.getName().equals("num_chapter")) {
                                arr[2] = text;
                            }
                            if (xpp.getName().equals("num_verse")) {
                                arr[3] = text;
                            }
                            if (xpp.getName().equals("text_verse")) {
                                // The text_verse value ends up under the ITEM_VERSE key that the
                                // adapter shows.
                                arr[4] = text;
                            }
                            if (xpp.getName().equals("verse")) {
                                Log.d(LOG_TAG, "DATA: " + arr[0] + "," + arr[1] + "," + arr[2] + ",'" + arr[3] + ",'" + arr[4]);
                                Map<String, Object> map = new HashMap<>();
                                map.put(ITEM_ID, arr[0]);
                                map.put(ITEM_ID_BOOK, arr[1]);
                                map.put(ITEM_NUM_CHAPTER, arr[2]);
                                map.put(ITEM_NUM_VERSE, arr[3]);
                                map.put(ITEM_VERSE, arr[4]);
                                data.add(map);
                            }
                            break;

                        default:
                            break;
                    }
                    xpp.next();
                }
                xpp.close();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The result is not used; onPostExecute reads the data field.
            return null;
        }


        public XmlResourceParser prepareXpp(String id_book, String num_chapter) {
            return getResources().getXml(getResources().getIdentifier("bmodern_" + id_book + "_" + num_chapter, "xml", getPackageName()));
        }

        /**
         * After completing background task Dismiss the progress dialog
         */
        @Override
        protected void onPostExecute(String result) {
            // dismiss the dialog after loading the chapter
            pDialog.dismiss();

            // The selection array is rebuilt here, with the adapter, with exactly one flag per
            // parsed verse, so arrClick and data stay the same length. If parsing failed part way,
            // data holds only the verses added before the failure.
            arrClick = new Boolean[data.size()];
            Arrays.fill(arrClick, false);

            // The selection was just cleared, so the actions that need a selected verse start
            // disabled.
            btnCopy.setBackgroundResource(getResources().getIdentifier(
                    "img_btn_copy_gray", "drawable", getPackageName()));
            btnCopy.setEnabled(false);

            btnSend.setBackgroundResource(getResources().getIdentifier(
                    "img_btn_send_gray", "drawable", getPackageName()));
            btnSend.setEnabled(false);
            btnSave.setBackgroundResource(getResources().getIdentifier(
                    "img_btn_save_gray", "drawable", getPackageName()));
            btnSave.setEnabled(false);

            // onPostExecute already runs on the UI thread, so runOnUiThread runs this block at
            // once instead of posting it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String[] from = {ITEM_ID, ITEM_ID_BOOK, ITEM_NUM_CHAPTER, ITEM_NUM_VERSE, ITEM_VERSE};
                    // The five keys fill the row's TextViews, and getView then builds the visible
                    // button text from two of them.
                    SimpleAdapter sAdapter = new SimpleAdapter(ItemActivity.this, data, R.layout.list_item,
                            from,
                            new int[]{R.id.tvId, R.id.tvId_book, R.id.tvNum_chapter, R.id.tvNum_verse, R.id.tvVerse
                            }) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            ViewGroup layout = (ViewGroup) super.getView(position, convertView, parent);
                            TextView tvNum_verse = (TextView) layout.findViewById(R.id.tvNum_verse);
                            TextView tvVerse = (TextView) layout.findViewById(R.id.tvVerse);
                            Button btnVerse = (Button) layout.findViewById(R.id.btnVerse);
                            // E.g. num_verse 3 with its text shows as a bold "3" followed by the
                            // verse, at the current tSize in Verdana.
                            btnVerse.setText(Html.fromHtml("<b>" + tvNum_verse.getText().toString() + "</b> " + tvVerse.getText().toString()));
                            // The tag lets the click listener find the flag for the row this
                            // possibly recycled view now shows.
                            btnVerse.setTag(Integer.valueOf(position));

                            // The background is set on every bind, because a recycled view would
                            // otherwise keep the previous row's highlight.
                            if (arrClick[position]) {
                                btnVerse.setBackgroundColor(getResources().getColor(R.color.white));
                            } else {
                                btnVerse.setBackgroundResource(getResources().getIdentifier(
                                        "img_btn_none", "drawable", getPackageName()));
                            }

                            btnVerse.setTextSize(tSize);
                            btnVerse.setTypeface(FontVerdana);

                            btnVerse.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    // Toggles both the flag and the highlight for the tagged row.
                                    if (arrClick[Integer.valueOf(v.getTag().toString())]) {
                                        btnVerse.setBackgroundResource(getResources().getIdentifier(
                                                "img_btn_none", "drawable", getPackageName()));
                                        arrClick[Integer.valueOf(v.getTag().toString())] = false;
                                    } else {
                                        btnVerse.setBackgroundColor(getResources().getColor(R.color.white));
                                        arrClick[Integer.valueOf(v.getTag().toString())] = true;
                                    }

                                    // Any selected row enables Copy, Send and Save; when the last
                                    // one is cleared they are greyed out again.
                                    Boolean flag = false;
                                    for (int i = 0; i < arrClick.length; i++) {
                                        if (arrClick[i]) {
                                            flag = true;
                                            break;
                                        }
                                    }
                                    if (flag) {
                                        btnCopy.setBackgroundResource(getResources().getIdentifier(
                                                "btn_copy_selector", "drawable", getPackageName()));
                                        btnCopy.setEnabled(true);
                                        btnSend.setBackgroundResource(getResources().getIdentifier(
                                                "btn_send_selector", "drawable", getPackageName()));
                                        btnSend.setEnabled(true);
                                        btnSave.setBackgroundResource(getResources().getIdentifier(
                                                "btn_save_selector", "drawable", getPackageName()));
                                        btnSave.setEnabled(true);
                                    } else {
                                        btnCopy.setBackgroundResource(getResources().getIdentifier(
                                                "img_btn_copy_gray", "drawable", getPackageName()));
                                        btnCopy.setEnabled(false);
                                        btnSend.setBackgroundResource(getResources().getIdentifier(
                                                "img_btn_send_gray", "drawable", getPackageName()));
                                        btnSend.setEnabled(false);
                                        btnSave.setBackgroundResource(getResources().getIdentifier(
                                                "img_btn_save_gray", "drawable", getPackageName()));
                                        btnSave.setEnabled(false);
                                    }
                                }
                            });
                            return layout;
                        }
                    };

                    lvItems.setAdapter(sAdapter);

                    // Turns the 1-based verse into a 0-based row, e.g. verse 5 becomes row 4.
                    // Every other reload clears intnFlag first, so the decrement happens only
                    // once.
                    if (intnFlag){
                        intnPos = intnPos - 1;
                        tPos = intnPos;
                    }
                    lvItems.setSelection(tPos);
                }
            });

        }
    }

    /**
     * Either child screen returning RESULT_OK with close_for_items = 1 finishes this activity as
     * well; on RESULT_OK that extra has to parse as an integer. The data parameter here hides the
     * field of the same name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_BOOKMARKS:
                    int bkmrk = Integer.valueOf(data.getStringExtra("close_for_items"));
                    if (bkmrk == 1) {
                        finish();
                    }
                    break;
                case REQUEST_CODE_SEARCH:
                    int srch = Integer.valueOf(data.getStringExtra("close_for_items"));
                    if (srch == 1) {
                        finish();
                    }
                    break;
            }
        }
    }


    /**
     * Volume key releases are consumed here to match onKeyDown, which uses those keys to scroll.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                break;
            default:
                result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    /**
     * Volume down scrolls forward. From the top, the first press moves to row 1 and later presses
     * add two rows each, giving 1, 3, 5. tPos also follows manual scrolling through onScroll.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (tPos == 0 && firstScroll) {
                    tPos = tPos + 1;
                    firstScroll = false;
                } else {
                    tPos = tPos + 2;
                }
                lvItems.setSelection(tPos);
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Each press moves up one row; at the top the list stays at row 0.
                lvItems.setSelection(tPos = Math.max(tPos - 1, 0));
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
