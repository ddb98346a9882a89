/*
 * STAND-IN for Google's AJAX loader (google.load) and its visualization package, which this machine
 * cannot reach. gwt-visualization 1.0.2 only loads Google's loader when window.google.load is missing,
 * so the example's host page loads this file first. It keeps a DataTable in memory, draws a
 * ColumnChart as plain bars (one per row, height from the second column) and fires the chart's
 * "select" event, with the clicked row as the selection, when a bar is clicked.
 */
(function () {
	var google = window.google = window.google || {};
	google.load = function (api, version, settings) {
		setTimeout(function () {
			if (settings && settings.callback)
				settings.callback();
		}, 0);
	};
	var viz = google.visualization = {};

	viz.DataTable = function () {
		this.cols = [];
		this.rows = [];
	};
	viz.DataTable.prototype = {
		addColumn: function (type, label) {
			this.cols.push({ type: type, label: label });
			return this.cols.length - 1;
		},
		addRows: function (n) {
			for (var i = 0; i < n; i++)
				this.rows.push([]);
			return this.rows.length - 1;
		},
		addRow: function (valores) {
			this.rows.push(valores || []);
			return this.rows.length - 1;
		},
		setValue: function (fila, columna, valor) {
			this.rows[fila][columna] = valor;
		},
		setCell: function (fila, columna, valor) {
			this.rows[fila][columna] = valor;
		},
		getValue: function (fila, columna) {
			return this.rows[fila][columna];
		},
		getNumberOfRows: function () {
			return this.rows.length;
		},
		getNumberOfColumns: function () {
			return this.cols.length;
		},
		getColumnLabel: function (columna) {
			return this.cols[columna].label;
		}
	};

	viz.events = {
		addListener: function (objeto, evento, funcion) {
			objeto.__oyentes = objeto.__oyentes || {};
			(objeto.__oyentes[evento] = objeto.__oyentes[evento] || []).push(funcion);
		},
		trigger: function (objeto, evento, datos) {
			var oyentes = (objeto.__oyentes || {})[evento] || [];
			for (var i = 0; i < oyentes.length; i++)
				oyentes[i](datos);
		}
	};

	viz.ColumnChart = function (contenedor) {
		this.contenedor = contenedor;
		this.seleccion = [];
	};
	viz.ColumnChart.prototype = {
		draw: function (datos, opciones) {
			var grafica = this, alto = (opciones && opciones.height) || 200, maximo = 0, i;
			for (i = 0; i < datos.getNumberOfRows(); i++)
				maximo = Math.max(maximo, Math.abs(datos.getValue(i, 1)));
			var html = '<div class="grafica" style="position:relative;height:' + alto + 'px">';
			if (opciones && opciones.title)
				html += '<div>' + opciones.title + '</div>';
			for (i = 0; i < datos.getNumberOfRows(); i++) {
				var h = maximo ? Math.round(Math.abs(datos.getValue(i, 1)) * (alto - 40) / maximo) : 0;
				html += '<div class="barra" data-fila="' + i + '" title="' + datos.getValue(i, 0) + ': ' + datos.getValue(i, 1)
					+ '" style="display:inline-block;vertical-align:bottom;width:40px;margin:0 6px;background:#3366cc;height:'
					+ h + 'px"></div>';
			}
			html += '<div>';
			for (i = 0; i < datos.getNumberOfRows(); i++)
				html += '<span style="display:inline-block;width:52px;text-align:center">' + datos.getValue(i, 0) + '</span>';
			this.contenedor.innerHTML = html + '</div></div>';
			var barras = this.contenedor.querySelectorAll('.barra');
			for (i = 0; i < barras.length; i++)
				barras[i].onclick = function () {
					grafica.seleccion = [{ row: Number(this.getAttribute('data-fila')) }];
					viz.events.trigger(grafica, 'select', null);
				};
		},
		getSelection: function () {
			return this.seleccion;
		},
		setSelection: function (seleccion) {
			this.seleccion = seleccion || [];
		}
	};
})();
