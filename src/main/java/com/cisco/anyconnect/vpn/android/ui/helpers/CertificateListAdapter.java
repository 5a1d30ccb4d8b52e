/*
 * Backs the certificate selection list. The list holds two translated mode labels at indexes 0 and
 * 1, followed by the certificates. getView picks the row type from each element's class:
 * certificates get a certificate row, labels get a mode row. It puts a check image on the row that
 * matches the current CertAuthMode, or, in Manual mode, on the row of the selected certificate.
 * Selection by hash only succeeds once the mode is Manual, so setCertAuthMethod has to come before
 * setSelectedCert. updateItems rebuilds the list, and the notifyDataSetChanged override drops a
 * selection that is no longer in it.
 */
package com.cisco.anyconnect.vpn.android.ui.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cisco.anyconnect.common.X509NameParser;
import com.cisco.anyconnect.vpn.android.R;
import com.cisco.anyconnect.vpn.android.localization.UITranslator;
import com.cisco.anyconnect.vpn.android.service.VpnCertificate;
import com.cisco.anyconnect.vpn.android.ui.CertUtils;
import com.cisco.anyconnect.vpn.android.ui.Globals;
import com.cisco.anyconnect.vpn.android.ui.theme.ThemeManager;
import com.cisco.anyconnect.vpn.android.util.AppLog;
import com.cisco.anyconnect.vpn.jni.CertAuthMode;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List adapter for displaying a list of Certificates in the Certificate Selection
 * dialogs.
 */
public class CertificateListAdapter extends BaseAdapter {
    /**
     * Mixed list of Strings for the two mode options and VpnCertificate entries after them;
     * getView tells them apart only by instanceof.
     */
    private final List<Object> mCertSelectionList = new ArrayList<Object>();
    private LayoutInflater mInflater;
    private static final String ENTITY_NAME = "CertificateListAdapter";
    /**
     * Positions fixed by addCertModeOptions, so the first certificate passed in becomes item 2 and
     * the n-th becomes item n+1.
     */
    public static final int INDEX_CERTIFICATE_DISABLED = 0;
    public static final int INDEX_CERTIFICATE_AUTOMATIC = 1;
    public static final int INDEX_CERTIFICATE_CERTS_START = 2;
    private VpnCertificate mSelectedCert;
    private Resources mRes;
    /**
     * -1 means not yet captured; the first certificate row stores its expiration view's default
     * text color here, and every later row reuses it as the valid-date color.
     */
    private int mCertValidColor = -1;
    private CertAuthMode mCertAuthMode;

    /**
     * Starts in Automatic mode with no selected certificate, so no certificate row shows a check
     * until Manual mode and a matching hash are set.
     */
    public CertificateListAdapter(Context c, List<VpnCertificate> certs) {
        mInflater = ThemeManager.GetLayoutInflater(c);
        mRes = c.getResources();
        addCertModeOptions();
        mCertSelectionList.addAll(certs);
        mCertAuthMode = CertAuthMode.Automatic;
    }

    /**
     * Clearing first guarantees the two labels sit at indexes 0 and 1 whatever the list held
     * before.
     */
    private void addCertModeOptions() {
        mCertSelectionList.clear();
        mCertSelectionList.add(UITranslator.getString(R.string.cert_auth_mode_disabled));
        mCertSelectionList.add(UITranslator.getString(R.string.cert_auth_mode_automatic));
    }

    public void updateItems(List<VpnCertificate> certs) {
        mCertSelectionList.clear();
        addCertModeOptions();
        mCertSelectionList.addAll(certs);
        // Goes through the override below, so a selection missing from the new certificates is
        // reset before the views refresh.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // A null selection counts as present; otherwise List.contains compares with equals, e.g. a
        // selected certificate left out of updateItems' list makes this false and clears it.
        boolean containsSelectedCert = mSelectedCert == null ||
                                       mCertSelectionList.contains(mSelectedCert);

        if (!containsSelectedCert) {
            mSelectedCert = null;
        }

        super.notifyDataSetChanged();
    }

    public int getCount() {
        return mCertSelectionList.size();
    }

    public Object getItem(int location) {
        return mCertSelectionList.get(location);
    }

    public long getItemId(int location) {
        // The id is just the position, so ids shift whenever the list is rebuilt.
        return location;
    }

    /**
     * Only searches in Manual mode; in Disabled or Automatic it always clears the selection and
     * returns false. Hashes are compared by content with Arrays.equals, the mode labels are
     * skipped, and the first match wins.
     */
    public boolean setSelectedCert(byte[] certHash) {
        boolean foundCert = false;
        if (CertAuthMode.Manual == mCertAuthMode) {
            for (Object c : mCertSelectionList) {
                if (c instanceof VpnCertificate) {
                    VpnCertificate vpnCert = (VpnCertificate) c;
                    if (Arrays.equals(vpnCert.GetHash(), certHash)) {
                        mSelectedCert = vpnCert;
                        foundCert = true;
                        break;
                    }
                }
            }
        }
        if (!foundCert) {
            mSelectedCert = null;
        }
        return foundCert;
    }

    public VpnCertificate getSelectedCert() {
        return mSelectedCert;
    }
    /**
     * Only stores the mode; check marks change on screen after the next notifyDataSetChanged.
     */
    public void setCertAuthMethod(CertAuthMode certAuthMode) {
        mCertAuthMode = certAuthMode;
    }
    /**
     * Ignores convertView and inflates a fresh row on each call; returns null when the location is
     * out of range or inflation fails.
     */
    public View getView(int location, View convertView, ViewGroup parent) {
        View v = null;

        try {
            // get throws IndexOutOfBoundsException for a bad location, which the catch below logs.
            if (mCertSelectionList.get(location) instanceof VpnCertificate) { //Index not Out-Of-Bounds
                v = getCertView(location);
            }
            else {
                v = getTextView(location);
            }
            ThemeManager.ApplyExternalTheme(v);
        } catch (IndexOutOfBoundsException ibee) {
            AppLog.logDebugMessage(AppLog.Severity.DBG_ERROR,
                                   ENTITY_NAME,
                                   "Location passed to getView was out of bounds.",
                                   ibee);
            v = null;
        } catch (InflateException ie) {
            AppLog.logDebugMessage(AppLog.Severity.DBG_ERROR,
                                   ENTITY_NAME,
                                   "Exception occured when inflating resources: ",
                                   ie);
            v = null;
        }

        return v;
    }

    private View getCertView (int location) {
        View v = null;

        try {
            // The cast holds because getView only sends VpnCertificate entries here.
            VpnCertificate vpnCert = (VpnCertificate) mCertSelectionList.get(location);
            X509Certificate cert = vpnCert.GetX509();
            v = mInflater.inflate(R.layout.certificate_list_item, null);

            if (v != null) {
                TextView cnView = v.findViewById(R.id.cert_list_cert_cn);

                if (cnView != null)
                {
                    // When the parser gives no short name, the layout's own text stays in place.
                    String text = new X509NameParser(cert.getSubjectDN()).getShortName();
                    if (text != null)
                    {
                        cnView.setText(text);
                    }
                }

                TextView issuerView = v.findViewById(R.id.cert_list_cert_issuer);

                if (issuerView != null)
                {
                    String text = new X509NameParser(cert.getIssuerDN()).getShortName();
                    if (text != null)
                    {
                        issuerView.setText(UITranslator.getString(R.string.issuer_label) + " " +
                                           text);
                    }
                }

                TextView expirationView = v.findViewById(R.id.cert_list_cert_expiration);
                TextView notYetValidView = v.findViewById(R.id.cert_list_cert_not_yet_valid);

                // Runs once, on the first certificate row; later rows keep the color captured
                // then.
                if (-1 == mCertValidColor)
                {
                    mCertValidColor = expirationView.getCurrentTextColor();
                }

                // Supplies both the not-yet-valid and expired flags and the color for each date
                // line, falling back to mValidColor for dates in range.
                CertUtils.CertValidity validity = CertUtils.getCertValidity(mRes, cert, mCertValidColor);

                // The not-before line is shown only for a certificate whose start date is still
                // ahead, as the label followed by the formatted date; otherwise it is removed from
                // the layout.
                if (validity.isNotYetValid)
                {
                    String notYetValidString = UITranslator.getString(R.string.not_yet_valid_label);
                    notYetValidString = notYetValidString + " " +
                                        Globals.CERT_DATE_FORMAT.format(cert.getNotBefore());
                    notYetValidView.setText(notYetValidString);
                    notYetValidView.setTextColor(validity.notBeforeColor);
                    notYetValidView.setVisibility(View.VISIBLE);
                }
                else
                {
                    notYetValidView.setVisibility(View.GONE);
                }

                String expirationString =
                    UITranslator.getString(R.string.expiration_date_label);
                expirationString = expirationString + " " +
                                   Globals.CERT_DATE_FORMAT.format(cert.getNotAfter());

                // An expired certificate keeps its date and gets the translated expired word
                // appended after it.
                if (validity.isExpired)
                {
                    expirationString = expirationString + " " +
                                       UITranslator.getString(R.string.expired);
                }

                expirationView.setText(expirationString);
                expirationView.setTextColor(validity.notAfterColor);

                ImageView checkbox = v.findViewById(R.id.cert_list_checkbox);
                if (checkbox != null) {
                	// The check image shows only in Manual mode and only on the row equal to the
                	// selected certificate; every other row hides it.
                	if (CertAuthMode.Manual == mCertAuthMode
                            && mSelectedCert != null && vpnCert.equals(mSelectedCert) )
                    {
                        checkbox.setVisibility(View.VISIBLE);
                        checkbox.setImageResource(R.drawable.btn_check_buttonless_on);
                    }
                    else
                    {
                        checkbox.setVisibility(View.GONE);
                    }
                }
            }
        } catch (IndexOutOfBoundsException ibee) {
            AppLog.logDebugMessage(AppLog.Severity.DBG_ERROR,
                                   ENTITY_NAME,
                                   "Location passed to getView was out of bounds.",
                                   ibee);
            v = null;
        } catch (InflateException ie) {
            AppLog.logDebugMessage(AppLog.Severity.DBG_ERROR,
                                   ENTITY_NAME,
                                   "Exception occured when inflating resources: ",
                                   ie);
            v = null;
        }

        return v;
    }

    private View getTextView (int location) {
        View v = null;

        try {
            v = mInflater.inflate(R.layout.cert_auth_mode_list_item, null);

            if (v != null) {
                TextView tv = v.findViewById(R.id.tv_cert_auth_mode_list_item);

                if(tv != null) {
                    // The cast holds because only indexes 0 and 1 hold Strings.
                    String st = (String) mCertSelectionList.get(location);
                    if (st != null) {
                        tv.setText(st);
                    }
                } else {
                   // Without the text view, no row is returned at all.
                   return null;
                }

                // Example: in Automatic mode only row 1 gets the check image; in Manual mode
                // neither label row is changed and keeps the layout's default image.
                if ((location == INDEX_CERTIFICATE_DISABLED &&
                     CertAuthMode.Disabled == mCertAuthMode) ||
                    (INDEX_CERTIFICATE_AUTOMATIC == location &&
                     CertAuthMode.Automatic == mCertAuthMode)) {
                    ImageView checkbox = v.findViewById(R.id.cert_list_checkbox);
                    if (checkbox != null) {
                        checkbox.setImageResource(R.drawable.btn_check_buttonless_on);
                    }
                }
            }
        } catch (InflateException ie) {
            AppLog.logDebugMessage(AppLog.Severity.DBG_ERROR,
                                   ENTITY_NAME,
                                   "Exception occured when inflating resources: ",
                                   ie);
            v = null;
        }

        return v;
    }
}
