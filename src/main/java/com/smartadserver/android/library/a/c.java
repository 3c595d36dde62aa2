package com.smartadserver.android.library.a;

import com.smartadserver.android.library.model.a;
import com.smartadserver.android.library.ui.n;

final class c implements Runnable {
	final a_2 d;
	final n a;
	final String b;
	final a c;

	c(a_2 controller, n webView, String html, a response) {
		this.d = controller;
		this.a = webView;
		this.b = html;
		this.c = response;
	}

	@Override
	public final void run() {
		// The html field is passed with text/html and UTF-8. The duration from response.e() then
		// goes first to the webView, then to d.d.j.
		a.a("displayAd", b, "text/html", "UTF-8");

		int duration = c.e();
		a.a(duration);

		d.d.j.a(duration);
	}
}
