package com.smartadserver.android.library.a;

import com.smartadserver.android.library.model.a;
import com.smartadserver.android.library.ui.k;

/**
 * Field a is an optional second listener, null at construction. Both callbacks forward to it only
 * when it is set.
 */
final class d implements k {
	final a_2 b_3;
	k a;

	public d(a_2 controller) {
		this.b_3 = controller;
		a = null;
	}

	@Override
	public final void a(a response) {
		// The response is stored before b_3.a(response) runs.
		b_3.d.k = response;

		b_3.a(response);

		com.smartadserver.android.library.h.b.a(a_2.c, "Display ad finished");

		if (a != null)
			a.a(response);

		if (b_3.d.b() != null)
			b_3.d.b(b_3.d.b());
		String[] impUrls = response.a();
		// Each impression URL is passed to l.a in array order. An empty array skips this.
		if (impUrls.length != 0) {
			com.smartadserver.android.library.c.e l = b_3.d.d;
			for (String impUrl : impUrls)
				l.a(impUrl);
		}
		// Both success and failure end by clearing this flag.
		b_3.d.c = false;
	}

	@Override
	public final void a(Exception exception) {
		if (b_3.d.b() != null)
			b_3.d.b(b_3.d.b());
		com.smartadserver.android.library.h.b.a(a_2.c,
				"adElementLoadFail: " + exception.toString());

		if (a != null)
			a.a(exception);
		b_3.d.c = false;
	}
}
