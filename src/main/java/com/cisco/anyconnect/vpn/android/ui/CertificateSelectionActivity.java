/*
 * Lists the certificates parsed from the intent's data URI after two mode rows, through a
 * CertificateListAdapter inside a ListView inflated with the themed inflater. onNewIntent reads
 * the new intent's file into the same adapter instead of recreating the activity. onItemClick
 * turns a tapped position into a mode and, for certificate rows, a selected certificate hash.
 * readCerts never returns null, so the adapter always gets a list.
 */
package com.cisco.anyconnect.vpn.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cisco.anyconnect.vpn.android.R;
import com.cisco.anyconnect.vpn.android.localization.UITranslator;
import com.cisco.anyconnect.vpn.android.service.VpnCertificate;
import com.cisco.anyconnect.vpn.android.ui.helpers.CertificateListAdapter;
import com.cisco.anyconnect.vpn.android.ui.theme.ThemeManager;
import com.cisco.anyconnect.vpn.android.util.AppLog;
import com.cisco.anyconnect.vpn.jni.CertAuthMode;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the certificates of the file that the app is opened with, after the two mode rows, and
 * lets a tap choose the certificate authentication mode or a certificate.
 */
public class CertificateSelectionActivity extends Activity implements AdapterView.OnItemClickListener {
    private static final String ENTITY_NAME = "CertificateSelectionActivity";
    private CertificateListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before inflation and adapter creation, because UITranslator.getString(int) needs
        // the context that init stores.
        UITranslator.init(this);
        // The layout's root is the ListView itself; it is inflated without a parent and set as the
        // whole content.
        ListView list = (ListView) ThemeManager.GetLayoutInflater(this)
                .inflate(R.layout.certificate_selection, null);
        mAdapter = new CertificateListAdapter(this, readCerts(getIntent()));
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the new file.
        setIntent(intent);
        mAdapter.updateItems(readCerts(intent));
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions equal to the two index constants are the mode rows; every other position is a
        // certificate row.
        if (CertificateListAdapter.INDEX_CERTIFICATE_DISABLED == position) {
            mAdapter.setCertAuthMethod(CertAuthMode.Disabled);
        } else if (CertificateListAdapter.INDEX_CERTIFICATE_AUTOMATIC == position) {
            mAdapter.setCertAuthMethod(CertAuthMode.Automatic);
        } else {
            mAdapter.setCertAuthMethod(CertAuthMode.Manual);
            // The choice is kept as a digest, so the same certificate can be matched again after
            // the list is reloaded.
            mAdapter.setSelectedCert(((VpnCertificate) mAdapter.getItem(position)).GetHash());
        }
        // Redraws the rows so that the check mark follows the tap.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The X.509 certificates, PEM or DER, of the intent's data URI. There are none without a URI
     * or where the file can't be read.
     */
    private List<VpnCertificate> readCerts(Intent intent) {
        List<VpnCertificate> certs = new ArrayList<VpnCertificate>();
        Uri uri = intent.getData();
        if (null == uri) {
            return certs;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // generateCertificates accepts a sequence of PEM or DER certificates in one stream;
            // the X.509 factory yields X509Certificate objects.
            for (Certificate cert : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                certs.add(new VpnCertificate((X509Certificate) cert));
            }
        } catch (IOException | GeneralSecurityException e) {
            AppLog.logDebugMessage(AppLog.Severity.DBG_ERROR, ENTITY_NAME,
                                   "Failed to read certificates from " + uri, e);
            // Clears what was read so far, so a file that fails partway yields no certificates
            // rather than some.
            certs.clear();
        }
        return certs;
    }
}
