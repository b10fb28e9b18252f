// aPosition: (longitude in degrees 0..360, latitude in degrees 0..180 from the +z pole, radius)
uniform mat4 uMatrix;
attribute vec3 aPosition;
varying vec2 vTextureCoordinates;

void main() {
    float lon = radians(aPosition.x);
    float lat = radians(aPosition.y);
    float r = aPosition.z;
    vec4 position = vec4(r * sin(lat) * cos(lon), r * sin(lat) * sin(lon), r * cos(lat), 1.0);
    // the panorama wraps once around the sphere; its top row lies on the +z pole
    vTextureCoordinates = vec2(aPosition.x / 360.0, aPosition.y / 180.0);
    gl_Position = uMatrix * position;
}
