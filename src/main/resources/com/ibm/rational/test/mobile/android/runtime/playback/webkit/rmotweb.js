// The page side of the web steps, injected by RMoTWebViewClient. RMoT.run(request) finds the
// element that request.object describes and performs request.action on it ("action") or gives
// the values of request.attributes ("get"), and answers {status, key, args, value, e2e}.
var RMoTInjected = true;
var RMoT = (function () {
	function elements(type) {
		var name = type.indexOf('html.') == 0 ? type.substring(5) : type;
		if (name == 'element') return document.body.getElementsByTagName('*');
		var input = /^input(\w+)$/.exec(name);
		// by the input's type, "text" when it has none; a textfield is any input that takes typed text
		if (input) return Array.prototype.filter.call(document.getElementsByTagName('input'), function (el) {
			return input[1] == 'textfield' ? /^(text|password|email|search|tel|url|number)$/.test(el.type) : el.type == input[1];
		});
		return document.getElementsByTagName(name);
	}
	function attribute(el, name) {
		if (name == 'content') return (el.textContent || '').trim();
		if (name == 'class') return el.className;
		if (name == 'label' && el.labels && el.labels.length) return (el.labels[0].textContent || '').trim();
		if (name in el && typeof el[name] != 'object' && typeof el[name] != 'function') return String(el[name]);
		return el.hasAttribute(name) ? el.getAttribute(name) : null;
	}
	function matches(v, o) {
		if (o.name == null) return true;
		v = v == null ? '' : v;
		var w = o.value == null ? '' : o.value;
		switch (o.operator) {
		case 'TNotEquals': return v != w;
		case 'TContains': return v.indexOf(w) >= 0;
		case 'TStartsWith': return v.indexOf(w) == 0;
		case 'TEndsWith': return v.length >= w.length && v.substring(v.length - w.length) == w;
		default: return v == w;
		}
	}
	function find(o) {
		var all = elements(o.type), found = [];
		for (var i = 0; i < all.length; i++) {
			if (matches(attribute(all[i], o.name), o)) found.push(all[i]);
		}
		if (o.position) found = found.length >= o.position ? [found[o.position - 1]] : [];
		return found;
	}
	function fire(el, type) {
		var e = document.createEvent('HTMLEvents');
		e.initEvent(type, true, true);
		el.dispatchEvent(e);
	}
	function setText(el, text) {
		if (el.focus) el.focus();
		el.value = text == null ? '' : text;
		fire(el, 'input');
		fire(el, 'change');
	}
	function click(el) { el.click(); }
	function type(el, p) { setText(el, p.newtext); }
	var actions = {
		onclick: click,
		ontap: click,
		ondblclick: function (el) { el.click(); el.click(); fire(el, 'dblclick'); },
		oncheck: function (el, p) { if (el.checked != (p.checkvalue != 'false')) el.click(); },
		oninput: type,
		onkeydown: type,
		onkeypress: type,
		inputKeys: type,
		onchange: function (el, p) { el.value = p.newtext; fire(el, 'change'); },
		onclear: function (el) { setText(el, ''); },
		onclickAt: function (el, p) {
			var r = el.getBoundingClientRect();
			el.dispatchEvent(new MouseEvent('click', { bubbles: true, clientX: r.left + Number(p.x), clientY: r.top + Number(p.y) }));
		}
	};
	function timing() {
		var t = window.performance && window.performance.timing;
		return t ? { url: location.href, start: t.navigationStart, stop: t.loadEventEnd || Date.now(), response: t.responseEnd - t.requestStart } : null;
	}
	return {
		run: function (r) {
			var found = find(r.object);
			if (found.length == 0) return { status: 'FAILURE', key: 'WTL_NO_ELEMENT_FOUND', args: [r.object.type] };
			if (found.length > 1) return { status: 'FAILURE', key: 'WTL_TOO_MANY_ELEMENTS_FOUND', args: [r.object.type, String(found.length)] };
			var el = found[0];
			if (r.command == 'get') {
				var values = {};
				for (var i = 0; i < r.attributes.length; i++) values[r.attributes[i]] = attribute(el, r.attributes[i]);
				return { status: 'SUCCESS', value: values };
			}
			var act = actions[r.action];
			if (!act) return { status: 'ERROR', key: 'ATL_ACTION_NOT_IMPLEMENTED', args: [r.action] };
			try {
				act(el, r.parameters);
			} catch (e) {
				return { status: 'ERROR', key: 'ATL_ACTION_EXCEPTION', args: [String(e), r.action] };
			}
			return { status: 'SUCCESS', e2e: timing() };
		}
	};
})();
