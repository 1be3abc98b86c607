package be.fennoza.instinct.dialog;

import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import be.fennoza.instinct.R;

import java.util.ArrayList;
import java.util.List;

/**
 * DialogBuilder object is used by subclasses of {@link TutorialDialogFragment} to construct the view for the dialog.
 */
public class DialogBuilder {
    /**
     * title, message, customView and adapter are optional. A null value leaves that section out of
     * buildView.
     */
    private String title,
                   message;
    private View customView;

    private ListAdapter adapter;
    /**
     * The three lists are parallel: index i in each describes the same button. addButton is the
     * only place that appends, which keeps them the same length.
     */
    private List buttonLabels,
                 buttonTags,
                 buttonHighlights;
    private LayoutInflater inflater;
    private ViewGroup container;
    private int orientation;
    /**
     * Package-private so ButtonClickListener can read it at click time.
     */
    ButtonListener listener;
    final TutorialDialogFragment fragment;

    /**
     * TutorialDialogFragment instantiates a DialogBuilder.
     * @param fragment the instance of {@link TutorialDialogFragment} that instantiates DialogBuilder.
     */
    public DialogBuilder(TutorialDialogFragment fragment, LayoutInflater inflater, ViewGroup container) {
        this.fragment = fragment;
        this.container = container;
        this.inflater = inflater;

        // Capacity 3 is only a starting size, so more buttons can still be added.
        buttonLabels = new ArrayList(3);
        buttonTags = new ArrayList(3);
        buttonHighlights = new ArrayList(3);
        // Buttons are laid out horizontally unless setOrientation changes this.
        orientation = LinearLayout.HORIZONTAL;
    }

    /**
     * Constructs a layout for the dialog from the options applied to this.
     * @return The View object containing the construction for the dialog.
     */
    public View buildView() {
        // Determine layout components
        View dialog = inflater.inflate(R.layout.dialog_base, container, false);
        // Fixed order: title, custom view, list, buttons, then message. Each step may remove or
        // hide parts of the dialog_base layout.
        LinearLayout contentPanel = (LinearLayout)dialog.findViewById(R.id.contentPanel);
        ScrollView scrollView = (ScrollView)dialog.findViewById(R.id.scrollView);
        LinearLayout scrollableContentContainer =
                (LinearLayout)scrollView.findViewById(R.id.scrollableContentContainer);

        // Set the title if applicable
        if(title != null) {
            TextView titleText = (TextView)inflater.inflate(R.layout.dialog_title, container, false);
            titleText.setText(title);
            // With a custom view, the title scrolls along with it. Without one, the title sits
            // fixed in contentPanel with 20dp horizontal and 14dp vertical padding.
            if(customView != null)
                scrollableContentContainer.addView(titleText);
            else {
                // A list and/or tutorial should be present, separate the title
                int paddingVertical = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, fragment.getResources().getDisplayMetrics());
                int paddingHorizontal = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, fragment.getResources().getDisplayMetrics());
                titleText.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                contentPanel.addView(titleText);
            }
        }

        // Add custom View if applicable.
        if(customView != null) {
            scrollView.setFocusable(false); //Make sure that the ScrollView doesn't get focus
            scrollableContentContainer.addView(customView, new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            //Allow the content panel to expand to take up the space
            contentPanel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
            // With both a custom view and a list, the scrollable container gets 20dp side padding.
            if(adapter != null) {
                // Add spacing beside the customView
                int dialogSides = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, fragment.getResources().getDisplayMetrics());
                scrollableContentContainer.setPadding(dialogSides, 0, dialogSides, 0);
            }
        }
        else contentPanel.removeView(scrollView);

        // Adds optional list.
        if(adapter != null)
        {
            ListView list = (ListView)inflater.inflate(R.layout.dialog_list, contentPanel, false);
            list.setAdapter(adapter);
            if (customView == null)
                //without a custom view the scroll view is not needed
                contentPanel.removeView(scrollView);
            contentPanel.addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            //Allow the content panel to expand to take up the space
            contentPanel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        }

        //If the dialog has no content, hide it (a title counts as content)
        if(customView == null && adapter == null && title == null)
            contentPanel.setVisibility(View.GONE);

        //If the dialog has buttons, add them.
        if(buttonLabels.size() > 0) {
            LinearLayout buttonContainer = (LinearLayout)dialog.findViewById(R.id.buttonContainer);
            buttonContainer.setOrientation(orientation);
            // Buttons appear in addButton order, and labels are upper-cased with the default
            // locale.
            for(int i = 0; i < buttonLabels.size(); i++) {
                TextView button = (TextView)inflater.inflate(R.layout.dialog_button, container, false);
                button.setText(((String)buttonLabels.get(i)).toUpperCase());
                String tag = (String)buttonTags.get(i);
                // Listener handlers are attached only if setListener was called before buildView;
                // otherwise the buttons are not clickable.
                if(listener != null)
                    button.setOnClickListener(new ButtonClickListener(this, tag));
                // Highlighted buttons use the text_highlight colour.
                if(((Boolean)buttonHighlights.get(i)) == true)
                    button.setTextColor(fragment.getResources().getColor(R.color.text_highlight));
                buttonContainer.addView(button);
            }
        }
        else
            dialog.findViewById(R.id.bottomPanel).setVisibility(View.GONE);

        // Set dialog message if applicable.
        TextView messageWidget = (TextView)dialog.findViewById(R.id.tutorialText);
        // The message is parsed as HTML. When it is present, bottomPanelDivider is given the
        // tutorial divider height and the structural_highlighted colour.
        if(message != null) {
            messageWidget.setText(Html.fromHtml(message));

            View bottomPanelDivider = dialog.findViewById(R.id.bottomPanelDivider);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    (int)fragment.getResources().getDimension(R.dimen.dialogDivider_tutorial_height));
            bottomPanelDivider.setLayoutParams(params);
            bottomPanelDivider.setBackgroundColor(fragment.getResources().getColor(R.color.structural_highlighted));
        }
        else
            messageWidget.setVisibility(View.GONE);

        return dialog;
    }

    /**
     * Sets the orientation of the button array.
     * @param o The orientation of the buttons.
     */
    public DialogBuilder setOrientation(int o) {
        // Applied only when at least one button has been added.
        orientation = o;
        return this;
    }

    /**
     * Adds a custom view to the dialog. A previously set custom view will be replaced.
     * @param view The View that will be added in the dialog content area.
     */
    public DialogBuilder setCustomView(View view) {
        customView = view;
        return this;
    }

    /**
     * Adds a ListAdapter which will be used to build a ListView. A previously set adapter will be replaced.
     * @param a The ListAdapter which mediates between the data and the individual items.
     */
    public DialogBuilder setAdapter(ListAdapter a) {
        adapter = a;
        return this;
    }

    /**
     * Sets the listener that will receive click events on the buttons.
     * @param l The ButtonListener that will receive event messages. Any previous listeners will be replaced.
     */
    public DialogBuilder setListener(ButtonListener l) {
        listener = l;
        return this;
    }

    /**
     * Sets the text for the title area.
     * @param text The title of the dialog.
     */
    public DialogBuilder setTitle(String text) {
        title = text;
        return this;
    }

    /**
     * Adds a button to the row.
     * @param text  the button label
     * @param tag   the tag that can be used to discern this button from the others.
     * @param highlighted true if the text button must be highlighted.
     */
    public DialogBuilder addButton(String text, String tag, boolean highlighted) {
        buttonLabels.add(text);
        buttonTags.add(tag);
        buttonHighlights.add(Boolean.valueOf(highlighted));
        return this;
    }

    /**
     * Sets the text message in the bottom of the dialog.
     * @param text  the message to print.
     */
    public DialogBuilder setMessage(String text) {
        message = text;
        return this;
    }
}
