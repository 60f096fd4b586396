/*
 * Handles both buttons of WordEditDialog2, chosen by action. Action 0 hides the soft keyboard from
 * whichever of the four fields has focus and dismisses the dialog. Any other value validates the
 * input and derives part-of-speech codes from the translation. It then writes the row to
 * UserWordData in userdata.db under WordStudyHelper.userDataDir, notifies resultCallback and
 * dismisses the dialog. It reads the dialog's public fields, so the dialog's view must already
 * exist.
 */
package app.dictionary;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.text.StringUtils;

public final class WordEditorClickListener implements View.OnClickListener {
	public final int action;
	public final WordEditDialog2 dialog;

	public WordEditorClickListener(WordEditDialog2 dialog, int action) {
		this.action=action;
		this.dialog=dialog;
	}

	@Override
    public final void onClick(View view) {
		switch (this.action) {
		case 0:{
			// Cancel: hide the keyboard from whichever field has focus and close the dialog
			final WordEditDialog2 editDialog=this.dialog;
			InputMethodManager iInputManager=(InputMethodManager)editDialog.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			final boolean z1;
			z1=editDialog.wordField.isFocused();
			if(z1) {
				iInputManager.hideSoftInputFromWindow(editDialog.wordField.getWindowToken(),0);
			}
			final boolean z2;
			z2=editDialog.translationField.isFocused();
			if(z2) {
				iInputManager.hideSoftInputFromWindow(editDialog.translationField.getWindowToken(),0);
			}
			final boolean z3;
			z3=editDialog.exampleField.isFocused();
			if(z3) {
				iInputManager.hideSoftInputFromWindow(editDialog.exampleField.getWindowToken(),0);
			}
			final boolean z4;
			z4=editDialog.exampleTranslationField.isFocused();
			if(z4) {
				iInputManager.hideSoftInputFromWindow(editDialog.exampleTranslationField.getWindowToken(),0);
			}
			editDialog.getDialog().dismiss();
			return;
		}
		default:{
			// Save: validate the input, then insert or update the user's word
			final WordEditDialog2 editDialog=this.dialog;
			// Only the word is trimmed; the other fields are stored as typed.
			final String trim=editDialog.wordField.getText().toString().trim();
			String posList="";
			String message;
			// The first failed check wins: an empty word, then an empty translation. Its message
			// is shown as a toast, and the dialog stays open.
			if(trim.length()<=0) {
				message=editDialog.activity.getString(2131820698);
			} else {
				message="";
			}
			String translation;
			if(message.length()<=0) {
				translation=editDialog.translationField.getText().toString();
				if(translation.length()<=0) {
					message=editDialog.activity.getString(2131820697);
				}
			} else {
				translation="";
			}
			String example;
			String exampleTranslation;
			if(message.length()<=0) {
				example=editDialog.exampleField.getText().toString();
				// An example translation is kept only when an example is given; otherwise both are
				// stored empty.
				if(example.length()>0) {
					exampleTranslation=editDialog.exampleTranslationField.getText().toString();
				} else {
					exampleTranslation="";
				}
			} else {
				example="";
				exampleTranslation="";
			}
			if(message.length()>0) {
				Toast.makeText(editDialog.activity,message,Toast.LENGTH_LONG).show();
			} else {
				// Part-of-speech codes derived from the translation's abbreviations
				final int i5=translation.indexOf("n.");
				String pos="1";
				if(i5>=0) {
					posList=StringUtils.appendPos("","1");
				}
				// "adv." is removed first because it contains "v." and would otherwise count as a
				// verb.
				if(translation.replace("adv.","").indexOf("v.")>=0) {
					if(posList.length()>0) {
						posList=posList.concat(";");
					}
					posList=StringUtils.appendPos(posList,"3");
				} else if(translation.indexOf("vi.")>=0) {
					if(posList.length()>0) {
						posList=posList.concat(";");
					}
					posList=StringUtils.appendPos(posList,"3");
				} else if(translation.indexOf("vt.")>=0) {
					if(posList.length()>0) {
						posList=posList.concat(";");
					}
					posList=StringUtils.appendPos(posList,"3");
				}
				if(translation.indexOf("a.")>=0) {
					if(posList.length()>0) {
						posList=posList.concat(";");
					}
					posList=StringUtils.appendPos(posList,"2");
				} else if(translation.indexOf("adj.")>=0) {
					if(posList.length()>0) {
						posList=posList.concat(";");
					}
					posList=StringUtils.appendPos(posList,"2");
				}
				if(posList.length()>0) {
					pos=posList;
				}
				final Activity activity=editDialog.activity;
				final String dbPath=StringUtils.buildString(new StringBuilder(),WordStudyHelper.userDataDir,"/userdata.db");
				final int mode=editDialog.editMode;
				SQLiteDatabase database=null;
				// Add mode inserts a row; any other mode updates the row keyed by the word, which
				// edit mode shows locked. Values are bound as parameters, and each path closes the
				// database in finally. An SQL error is not caught here, so it skips the callback
				// and the dismissal.
				if(mode==1) {
					try {
						database=SQLiteDatabase.openDatabase(dbPath,null,0);
						database.execSQL("INSERT INTO UserWordData (WORD, TRANSLATION, EXAMPLE, EXAMPLE_TRANSLATION, POSList) VALUES (?,?,?,?,?)",
								new Object[]{trim,translation,example,exampleTranslation,pos});
					}
					finally{
						if(database!=null) {
							database.close();
						}
					}
				}
				else{
					try {
						database=SQLiteDatabase.openDatabase(dbPath,null,0);
						database.execSQL("UPDATE UserWordData SET TRANSLATION=?,EXAMPLE=?,EXAMPLE_TRANSLATION=?,POSList=? WHERE WORD=?",
								new Object[]{translation,example,exampleTranslation,pos,trim});
					}
					finally{
						if(database!=null) {
							database.close();
						}
					}
				}
				if(editDialog.resultCallback!=null){
					final Bundle bundle=new Bundle();
					editDialog.resultCallback.send(1,bundle);
				}
				editDialog.getDialog().dismiss();
			}
			return;
		}
		}

    }
}
