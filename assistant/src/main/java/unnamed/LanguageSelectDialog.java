/*
 * A dialog fragment configured by chained setters before show(). with stores the fragment manager
 * that show() needs, the setters fill fields, and onCreateDialog builds the list from those fields
 * when the dialog is created. The list shown is the languages as given, or as the LanguageConfig
 * rearranges them. The pick handed to the listener comes from that same shown list.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.transsion.kolun.assistant.smartrecognize.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A list of language names to pick one from; the pick is handed to the listener by its name.
 * Built with with(fragmentManager)…show().
 */
public class LanguageSelectDialog extends DialogFragment {
    private static final String TAG = "LanguageSelectDialog";
    private int layoutRes;
    private LanguageConfig languageConfig;
    private final List<String> languages = new ArrayList<>();
    private String selectedLanguage;
    private OnLanguageSelectedListener listener;
    private FragmentManager fragmentManager;

    public static LanguageSelectDialog with(FragmentManager fragmentManager) {
        LanguageSelectDialog dialog = new LanguageSelectDialog();
        dialog.fragmentManager = fragmentManager;
        return dialog;
    }

    public LanguageSelectDialog setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public LanguageSelectDialog setLanguageConfig(LanguageConfig languageConfig) {
        this.languageConfig = languageConfig;
        return this;
    }

    public LanguageSelectDialog setLanguages(List<String> languageList, HashMap<String, String> codeList) {
        // Replaces the list rather than appending, so a second call leaves only the new names.
        languages.clear();
        languages.addAll(languageList);
        return this;
    }

    public LanguageSelectDialog setSelectedLanguage(String selectedLanguage) {
        this.selectedLanguage = selectedLanguage;
        return this;
    }

    public LanguageSelectDialog setOnLanguageSelectedListener(OnLanguageSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Works only on a dialog made by with(), since that is what sets fragmentManager.
     */
    public void show() {
        show(fragmentManager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // layoutRes must name a layout that holds a language_list ListView. The title view may be
        // missing, and it is then left untouched.
        View view = LayoutInflater.from(requireContext()).inflate(layoutRes, null);
        List<String> items = languageConfig == null ? languages : languageConfig.arrange(requireContext(), languages);
        TextView title = view.findViewById(R.id.language_dialog_title);
        if (title != null && languageConfig != null) {
            title.setText(languageConfig.getTitle(requireContext()));
        }
        ListView listView = view.findViewById(R.id.language_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, items));
        // The index is looked up in items, not in languages, so it follows any reordering by
        // arrange. indexOf gives -1 when selectedLanguage is null or not shown, and then no row
        // starts checked.
        int selected = items.indexOf(selectedLanguage);
        if (selected >= 0) {
            listView.setItemChecked(selected, true);
        }
        // position indexes items, the same list the adapter shows, so the name reported is the row
        // that was tapped. The dialog closes even when no listener is set.
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            if (listener != null) {
                listener.onLanguageSelected(items.get(position));
            }
            // dismissAllowingStateLoss lets the tap close the dialog even after the host has saved
            // its state.
            dismissAllowingStateLoss();
        });
        return new AlertDialog.Builder(requireContext()).setView(view).create();
    }

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(String language);
    }
}
