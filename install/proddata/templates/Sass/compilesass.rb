# Compiles a theme's Sass text to CSS for LORBEVAN.CompileSass, which runs this script through JRuby
# (LORBEVAN.RubyScript) and calls runFromJava($p, $sassStr): $p are the folders @import looks in
# (proddata/templates/Sass/stylesheets, mrcjava/assets/src/scss), $sassStr the Sass text. The Sass compiler is
# jsass (io.bit3:jsass, a jar of the install); a compile error is raised to the caller with its message.
require 'java'

def runFromJava(paths, sass)
  options = Java::IoBit3Jsass::Options.new
  paths.each { |path| options.getIncludePaths.add(java.io.File.new(path)) }
  Java::IoBit3Jsass::Compiler.new.compileString(sass.to_s, options).getCss.to_s
end
