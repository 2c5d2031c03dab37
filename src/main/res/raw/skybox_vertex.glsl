uniform mat4 u_Matrix;
attribute vec3 a_Position;
varying vec3 v_Position;

void main() {
	v_Position = a_Position;
	vec4 position = u_Matrix * vec4(a_Position, 1.0);
	// Behind every figure, yet less than the cleared depth of 1.0.
	gl_Position = vec4(position.xy, position.w * 0.9999, position.w);
}
