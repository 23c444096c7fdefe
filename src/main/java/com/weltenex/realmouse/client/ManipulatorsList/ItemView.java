/*
 * Builds one manipulator row from an inflated layout. onFinishInflate binds the child views, then
 * setItem fills them from an Item and styles the row by its effective restriction and purchase
 * state. The info button opens a dialog from DialogManager, and this view receives the dialog's
 * button clicks.
 */
package com.weltenex.realmouse.client.ManipulatorsList;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltenex.realmouse.client.DialogManager;
import com.weltenex.realmouse.client.R;

class ItemView extends RelativeLayout implements View.OnClickListener, DialogInterface.OnClickListener {
    private ImageView _icon;
    private TextView _title;
    private TextView _description;
    private TextView _price;
    private ImageView _restrictImage;
    private Button _infoButton;
    private Item m_item;

    /**
     * The layout's root element must be an ItemView, or the cast fails. It is inflated with no
     * parent, so the adapter gets a detached row.
     */
    public static ItemView CreateView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );
        return (ItemView) inflater.inflate(R.layout.listview_item_select_manipulator, null);
    }


    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        _icon = (ImageView) findViewById(R.id.icon);
        _title = (TextView) findViewById(R.id.title);
        _description = (TextView) findViewById(R.id.description);
        _restrictImage = (ImageView) findViewById(R.id.restrict_icon);
        _price = (TextView) findViewById(R.id.price);
        _infoButton = (Button) findViewById(R.id.info_button);
        _infoButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Passes this view as the dialog's click listener, so the dialog's buttons call back into
        // onClick(DialogInterface, int).
        DialogManager.createDialog(getContext(), m_item, this, false).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button reacts. Other buttons just let the dialog close.
        if (which == DialogInterface.BUTTON_POSITIVE)
            Toast.makeText(getContext(), "YOU NEED BUY MANIPULATOR!", Toast.LENGTH_SHORT).show();
    }

    public void setItem(Item item) {
        m_item = item;

        _icon.setImageResource(m_item.imageResId);
        _title.setText(m_item.title);
        _description.setText(m_item.description);

        // Default button colour, which the TRIAL case overrides below.
        _infoButton.setBackgroundColor(0xAAF18A3B);

        switch (m_item.restrictionType()) {
            case NO_RESTRICTION:
                // An owned full item gets no lock. It gets the partial-support icon only if
                // isFullySupported is false.
                if (!m_item.isPurchased()) {
                    //Show lock image
                    _restrictImage.setBackgroundResource(R.drawable.icon_lock);
                    // Tints the whole row as well as the lock icon, marking items that are not
                    // bought.
                    setBackgroundColor(0xFFACDCC5);
                } else if (!m_item.isFullySupported) {
                    //show part supported image
                    _restrictImage.setBackgroundResource(R.drawable.icon_part_supported);
                }
                break;
            case UNSUPPORTED:
                // Unsupported items show the icon only if purchased. Unpurchased unsupported rows
                // keep no restriction image.
                if (m_item.isPurchased()) {
                    //show unsupported image
                    _restrictImage.setBackgroundResource(R.drawable.icon_unsupported);
                }
                break;
            case TRIAL:
                _infoButton.setBackgroundColor(0xAA5AF675);
        }

        // This calls restrictionType() a second time. NO_RESTRICTION yields an empty string, which
        // hides the button entirely.
        String buttonText = m_item.restrictionType().toString(getContext());
        if (buttonText.isEmpty())
            _infoButton.setVisibility(GONE);
        else
            _infoButton.setText(buttonText);
    }
}
