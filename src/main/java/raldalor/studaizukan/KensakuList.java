/*
 * Searches member data by name and team condition and lists the matches. Releasing the search
 * button requires a team other than R.string.nothing or a non-empty name, shows a spinner through
 * ProgressDialogTask, and starts a thread that queries the DAO. That thread stores the list, its
 * size and a new adapter in fields, then posts a message. On the main thread the handler installs
 * the adapter, closes the dialog, shows the count and opens a detail screen on item click with
 * request code 100. When that screen returns RESULT_OK, this activity also returns RESULT_OK and
 * finishes.
 */
package raldalor.studaizukan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import raldalor.resourse.Const;
import raldalor.util.CreateMenu;
import raldalor.util.MemberDataDao;
import raldalor.util.MemberDataDto;
import raldalor.util.Utility;

import java.util.List;

public class KensakuList extends AppCompatActivity implements View.OnTouchListener {
	private Context context;
	/** 選択した条件 */
	private String selectJokenTeam;
	/** アクティビティ */
	private Activity activity;
	private ListView listview;
	private MemberDataDao mddao;
	/**
	 * Written by the search thread and read by the handler and the click listener; each search
	 * replaces it, so a clicked position always indexes the latest results.
	 */
	private List<MemberDataDto> retList;
	private ProgressDialog progressDialog;
	/**
	 * onCreate, onPause and each finished search reset pdTask to null so a new task is created.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Creation in onTouch is guarded by a null check, so releasing the button again while a search
	 * runs does not open a second dialog.
	 */
	private ProgressDialogTask pdTask;
	/**
	 * False when the search database file did not exist at onCreate; in that case the dialog
	 * message also includes R.string.kensaku_jikko_shokai_msg.
	 */
	private boolean dbFlg;
	private CreateMenu createMenu = new CreateMenu(this);
	ConnectivityManager cm;
	private ImageView kensakuBtn;
	private SearchMemberAdapter rAdapter;
	private String jokenName;
	/**
	 * Copied from retList by the search thread so the handler's message uses the count from that
	 * same search.
	 */
	private int listSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getApplicationContext();
		activity = this;
		pdTask = null;

		setContentView(R.layout.kensaku_main_list);
		Utility.AdMobCreate(this);

		// The spinner gets three or four conditions depending on Utility.existsKenkyusei, matching
		// Const.getKensakuJoken.
		String[] kensakuJoken = Const.getKensakuJoken(Utility.existsKenkyusei(this));


		Spinner spin = findViewById(R.id.team_sentaku);
		ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, kensakuJoken);
		spin.setAdapter(aAdapter);
		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String item = (String) parent.getSelectedItem();
				// This listener is the only place selectJokenTeam is assigned.
				selectJokenTeam = item;
			}

			@Override
			public void onNothingSelected(AdapterView<?> selectedItemView) {
				Toast.makeText(KensakuList.this, "onNothingSelected", Toast.LENGTH_SHORT).show();
			}
		});
		getSupportActionBar().setTitle(getString(R.string.kensaku));

		cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		kensakuBtn = findViewById(R.id.kensaku_btn);
		kensakuBtn.setOnTouchListener(this);

		dbFlg = false;
		// Checked once at creation, before any search has run.
		if (context.getDatabasePath(Const.KENSAKU_DB_NAME).exists()) {
			dbFlg = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			// DOWN only switches the button image; returning true here is what lets the view
			// receive the later ACTION_UP that runs the search.
			case MotionEvent.ACTION_DOWN: {
				kensakuBtn.setImageResource(R.drawable.search_on);
			}
			break;
			case MotionEvent.ACTION_UP: {
				kensakuBtn.setImageResource(R.drawable.search);

				jokenName = ((EditText) findViewById(R.id.edittext)).getText().toString();
				// Either condition is enough: for example, team 選択しない with the name "abc"
				// searches, while 選択しない with an empty name only shows the toast.
				if (!selectJokenTeam.equals(getString(R.string.nothing)) || !Utility.isNull(jokenName)) {

					if (pdTask == null) {
						pdTask = new ProgressDialogTask();
						pdTask.execute();
					}
					// A new worker thread starts on every accepted release, even when a dialog
					// task already exists.
					Thread thread = new Thread(runnable);
					thread.start();
				} else {
					Toast.makeText(context, getString(R.string.joken_nashi_msg), Toast.LENGTH_SHORT).show();
				}
			}
			break;
			default:
				// Other actions such as MOVE are not consumed.
				return false;
		}
		return true;
	}


	Runnable runnable = new Runnable() {

		public void run() {
			// The DAO is created on the first search, on the worker thread, and reused by later
			// searches.
			if (Utility.isNull(mddao)) {
				mddao = Utility.initMDDB(context);
			}

			// 「選択しない」の場合はチーム条件なしで検索
			retList = mddao.findByNameAndTeam(jokenName,
					selectJokenTeam.equals(getString(R.string.nothing)) ? "" : selectJokenTeam);
			// The count is taken here, while still on the worker thread.
			listSize = retList.size();
			listview = findViewById(R.id.listView1);
			rAdapter = new SearchMemberAdapter(context, R.layout.search_list, retList);

			// handleMessage never reads arg1; any message it receives is treated as "search
			// finished".
			Message message = new Message();
			message.arg1 = 0;
			handler.sendMessage(message);
		}
	};

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			//リストビューへアダプタを設定
			listview.setAdapter(rAdapter);

			// pdTask can already be null if onPause cleared it, in which case the dialog was
			// dismissed there.
			if (!Utility.isNull(pdTask)) {
				pdTask.dismissDialog();
			}
			// The next search shows its own dialog.
			pdTask = null;

			String text = null;
			// For example, 12 matches produce "12" followed by R.string.kensaku_end_msg.
			if (listSize == 0) {
				text = getString(R.string.kensaku_end_msg_nothing);
			} else {
				text = listSize + getString(R.string.kensaku_end_msg);
			}
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intentDe = new Intent();
					intentDe.setClassName(getString(R.string.package_name), getString(R.string.package_name) + ".MemberDetailActionBar");
					intentDe.putExtra("member", Uri.parse(retList.get(position).getEiji_name()).toString());
					intentDe.putExtra("team", Uri.parse(retList.get(position).team).toString());
					// Request code 100 is the value onActivityResult checks before passing the
					// result back.
					startActivityForResult(intentDe, 100);
				}
			});
		}
	};

	/*読み込み中うずまき*/
	private class ProgressDialogTask extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			// No background work is done; the task exists so onPreExecute shows the dialog on the
			// UI thread, and the handler, not onPostExecute, closes it.
			return true;
		}

		private void showDialog() {
			mProgressDialog = new ProgressDialog(KensakuList.this);

			if (dbFlg) {
				mProgressDialog.setMessage(getString(R.string.kensaku_jikko_msg));
			} else {
				mProgressDialog.setMessage(getString(R.string.kensaku_jikko_msg)
						+ getString(R.string.kensaku_jikko_shokai_msg));
			}
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Back can close the dialog, but the search thread keeps running and the handler still
			// installs its results.
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
		}

		private void dismissDialog() {
			if (!Utility.isNull(mProgressDialog)) {
				mProgressDialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			showDialog();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The dialog is dismissed only if it is showing, but pdTask is cleared in every case, so a
		// search after resuming always creates a new task.
		if (!Utility.isNull(mProgressDialog) && mProgressDialog.isShowing()) {
			if (!Utility.isNull(pdTask)) {
				pdTask.dismissDialog();
			}
		}
		pdTask = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// メンバー詳細ページから戻ってきた（メンバー詳細ページへ行って戻ってきた場合のみ）
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// 呼び出し元へ結果を返して閉じる
			final Intent data = new Intent();
			// The returned Intent carries no extras; only the RESULT_OK code reaches the caller.
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/* メニューキー */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//メニューアイテムを追加
		createMenu.addMenu(menu);
		// Menu items come from CreateMenu, which was built with this activity.
		return super.onCreateOptionsMenu(menu);
	}

	/* メニューアイテムを選択した */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Whether the selection was handled is decided by CreateMenu.jikkoMenu, not by this
		// activity.
		return createMenu.jikkoMenu(item);
	}
}
