<#-- mrc-map-templates/googlev3.ftl (com.jaldelor.util.Utils.getGeoMapTemplate): the script LIB.APP?map=ID answers for
     a map of the app (mrc-maps.json, mapTemplate googlev3.ftl) that GeoMap("ID") puts on its page: a Google map
     (the scripts of mrc-map-googlev3-files.js) in the page's element mrc-map-ID. -->
(function () {
  var element = document.getElementById("mrc-map-${map.id?c}");
  if (element) {
    new google.maps.Map(element, {center: {lat: 0, lng: 0}, zoom: 2});
  }
})();
