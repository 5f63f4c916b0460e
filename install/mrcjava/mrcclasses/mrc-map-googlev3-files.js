<!-- mrc-map-googlev3-files.js (com.jaldelor.util.MapUtil.jsFiles, map provider googlev3, the default): the scripts
     a page with maps loads, given to its template as mapScripts, with the library's google-map-key. -->
<script src="https://maps.googleapis.com/maps/api/js?key=${mapKey}"></script>
